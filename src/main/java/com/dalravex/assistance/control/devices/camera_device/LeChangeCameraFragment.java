/*
 * Shows a camera device with a background image, a live-video button and a local-recordings
 * button, after looking up the camera's parameters by its inside id. onCreate starts the lookup
 * through the CameraUtil singleton. MyHandler receives the reply, stores the parameters in params,
 * sets the online state and then places a record list fragment under the tag "set". The live
 * button opens CameraActivity for a result, and a returned result flagged as recorded makes
 * onActivityResult refresh that tagged fragment. Both buttons pass params along, so they carry
 * data only once the reply has arrived.
 */
package com.dalravex.assistance.control.devices.camera_device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.control.devices.AbstraceEqtFragment;
import com.dalravex.assistance.control.devices.camera_device.record.RecordFragmentContent;

import java.util.Map;

public class LeChangeCameraFragment extends AbstraceEqtFragment implements View.OnClickListener{

    private ImageView liveVideo;
    private ImageView localVideo;
    private ImageView bgImage;
    private LinearLayout llOffLine;

    private CameraUtil cameraUtil;
    private boolean isOnline;
    /**
     * Parameters of this camera from the lookup reply; null until MyHandler stores them.
     */
    private CameraUtil.CameraParams params;

    @Override
    public int showType() {
        return 2;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the camera theme to the whole hosting activity, not just to this fragment.
        getActivity().setTheme(R.style.CameraStyle);
        cameraUtil = CameraUtil.getInstance();
        getCameraInfo();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_lechange_camera, container, false);
        initView(viewGroup);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.device_livevideo:
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("params", params);
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), CameraActivity.class);
                intent1.putExtra("params", bundle1);
                // Request code 2 is not checked when the result comes back; onActivityResult
                // reacts to any returned data.
                startActivityForResult(intent1, 2);
                break;
            case R.id.device_localvideo:
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("params", params);
                bundle2.putString("fragment", "record");
                bundle2.putString("label", "本地录像");
                bundle2.putInt("TYPE", 2); // records on the device's SD card, played with params
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), RecordListActivity.class);
                intent2.putExtra("params", bundle2);
                intent2.putExtra("fragment", "record");
                getActivity().startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Called with isOnline, so an offline camera leaves both the live button and the recording
     * button unclickable.
     */
    private void setOnClick(boolean isclose) {
        liveVideo.setClickable(isclose);
        localVideo.setClickable(isclose);
    }

    private void initView(ViewGroup viewGroup) {
        titleTextV.setText(getDevicesEntity().getLabel());
        liveVideo = (ImageView) viewGroup.findViewById(R.id.device_livevideo);
        localVideo = (ImageView) viewGroup.findViewById(R.id.device_localvideo);
        bgImage = (ImageView) viewGroup.findViewById(R.id.camera_bg_device);
        llOffLine = (LinearLayout) viewGroup.findViewById(R.id.camera_shade);
        liveVideo.setOnClickListener(this);
        localVideo.setOnClickListener(this);
    }

    private void getCameraInfo() {
        String deviceID = getDevicesEntity().getInside_id();
        cameraUtil.getCameraInfo(deviceID, new MyHandler(deviceID));
    }

    private void replaceFg(int id, String classs, Bundle bundle){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fg = Fragment.instantiate(getActivity(), classs);
        fg.setArguments(bundle);
        // The tag "set" is the one onActivityResult uses to find the record list again.
        ft.replace(id, fg, "set");
        ft.commit();
    }

    private void showRecordList(){
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        bundle.putString("fragment", "record");
        bundle.putString("label", "本地录像");
        bundle.putInt("TYPE", 2);
        replaceFg(R.id.fl_data_content, RecordFragmentContent.class.getName(), bundle);
    }

    private class MyHandler extends Handler{

        private String deviceID;

        public MyHandler(String deviceID){
            this.deviceID = deviceID;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the user has left the screen is dropped.
            if (!isAdded()) {
                return;
            }
            CameraUtil.CameraParams params;
            // A reply with what equal to 1 carries a map from device id to parameters. Only the
            // entry for this handler's deviceID is used.
            if(msg.what == 1) {
                Map<String, CameraUtil.CameraParams> params2 = (Map<String, CameraUtil.CameraParams>) msg.obj;
                params = params2.get(deviceID);
                LeChangeCameraFragment.this.params = params;
                String bgURL = params != null ? params.getBackgroudImgURL() : null;
                Log.e("Stone", "handleMessage(LeChangeCameraFragment.java:133)-->>获取到的背景Url：" + bgURL);
                // A missing entry, or one with no state, shows a message and closes the screen.
                if(params == null || params.getState() == null){
                    ToastUtil.showMessage(getActivity(), "摄像头打开失败");
                    getActivity().finish();
                    return;
                }
                switch (params.getState()){
                    case Online:
                        isOnline = true;
                        break;
                    case Offline:
                        isOnline = false;
                        ToastUtil.showMessage(getActivity(), "设备不在线");
                        break;
                    // An upgrading camera closes the screen and skips the view setup below. An
                    // offline camera stays open and gets the offline shade.
                    case Upgrade:
                        ToastUtil.showMessage(getActivity(), "升级中...");
                        getActivity().finish();
                        return;
                }
                // bgURL is non-null here because params passed the null check above. An empty URL
                // keeps the layout's own background.
                if (!bgURL.isEmpty()) {
                    Glide.with(getActivity()).load(bgURL).asBitmap().error(R.mipmap.default_bg).into(bgImage);
                }
            }
            // A reply with what equal to 0 means no camera was found. Any other value updates the
            // buttons from isOnline. If that value is not 1, isOnline keeps its earlier value,
            // which is false at first.
            if(msg.what == 0){
                ToastUtil.showMessage(getActivity(), "找不到摄像头");
                getActivity().finish();
            }else{
                if(isOnline){
                    llOffLine.setVisibility(View.GONE);
                    liveVideo.setVisibility(View.VISIBLE);
                }else{
                     llOffLine.setVisibility(View.VISIBLE);
                     liveVideo.setVisibility(View.GONE);
                }
                setOnClick(isOnline);
                // Each such reply replaces the record list fragment with a new one.
                showRecordList();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            // Returned data must carry extras, since getExtras is read directly.
            boolean b = data.getExtras().getBoolean("recorded", false);
            Log.e("Stone", "onActivityResult(LeChangeCameraFragment.java:221)-->>返回码接收:" + b);
            if(b){
                Log.e("Stone", "onActivityResult(LeChangeCameraFragment.java:228)-->>有录像");
                // The fragment tagged "set" exists only after a lookup reply has run
                // showRecordList; update(0) is called on it.
                RecordFragmentContent fg = (RecordFragmentContent) getActivity().getSupportFragmentManager().findFragmentByTag("set");
                fg.update(0);
            }
        }
    }
}
