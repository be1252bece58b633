/*
 * Lets the user get a camera serial number by scanning a QR code in an embedded CaptureFragment or
 * by typing it, then checks whether that camera is online and opens the matching screen. A
 * successful scan writes the code's "SN" value into etSn and calls bindCamera. bindCamera always
 * reads the number back from etSn, so scanning and typing take the same path. deviceOnline runs
 * the HTTP query on a new thread and posts the result to mHandler. mHandler runs on the Looper of
 * the thread that created the fragment, dismisses the progress dialog and navigates using the sn
 * field.
 */
package com.dalravex.assistance.my.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.libzxing.commom.CaptureFragment;
import com.dalravex.assistance.libzxing.commom.CodeUtils;
import com.dalravex.assistance_core.camerabean.DeviceOnlineBean;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.manager.ZytCore;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCaptureFragment extends BaseTitleFragment {

    /**
     * Message code set by the worker thread in deviceOnline and matched in mHandler.handleMessage;
     * the two must agree or the result is dropped and the progress dialog stays up.
     */
    public static final int CHECK_DEVICE_ONLINE = 1; //检查摄像头是否在线

    @BindView(R.id.et_sn)
    EditText etSn;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.view)
    View view;

    private CaptureFragment captureFragment;
    private Unbinder unbinder;
    private ZytCore mZytCore;
    private CameraHttp cameraHttp;

    /**
     * Last value read from etSn by bindCamera; the handler puts this field, not anything from the
     * response, into the next screen's arguments as "devicesID".
     */
    private String sn; //sn号
    private ProgressBarDialog progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept only to get the camera manager's token when bindCamera starts an online check.
        mZytCore = AppContext.getZytCore();
        cameraHttp = CameraHttp.getInstance();
        //准备进度条
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);

    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // With a non-null root and no attach flag, inflate attaches the layout to container and
        // returns container itself, so ButterKnife searches for the bound views inside container.
        View view = inflater.inflate(R.layout.fragment_scan, container);
        unbinder = ButterKnife.bind(this, view);

        // A new scanner fragment is built on every addView call and swapped into fl_my_container
        // with replace, so an earlier scanner there is removed.
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // The callback is set before the transaction is committed, so scan results from the first
        // frame on reach analyzeCallback.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        // 替换我们的扫描控件
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("添加摄像头");
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @OnClick({R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                bindCamera(); //绑定摄像头
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views bound in addView; they must not be used after this.
        unbinder.unbind();
    }

    /**
     * 描述：相机扫描的回调
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        // Expects the QR text to be a JSON object. For {"SN":"A1"}, etSn becomes "A1" and the
        // online check starts at once. For text that is not JSON, or JSON with no "SN" key, sn
        // stays "" and bindCamera shows the empty-SN toast instead.
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            //因为二维码取出来是json字符串所以需要解析
            Log.e("Stone", "onAnalyzeSuccess(ScanCaptureFragment.java:106)-->>" + "result:" + result);
            // Starts empty so a parse failure still leaves a defined value; optString also returns
            // "" when the key is missing.
            String sn = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    sn = jsonObject.optString("SN");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Must be written to etSn before bindCamera runs, because bindCamera takes the number
            // from the text box, not from this local.
            etSn.setText(sn);
            //获取到sn以后就可以进行绑定操作
            bindCamera();
        }

        // A failed decode does nothing; the user can keep scanning or type the number.
        @Override
        public void onAnalyzeFailed() {

        }
    };

    /**
     * 描述：绑定摄像头
     */
    private void bindCamera() {
        sn = etSn.getText().toString();
        // Only a zero-length string is rejected; a value of spaces passes through to the server
        // check.
        if (sn.isEmpty()) {
            ToastUtil.showMessage(getActivity(), "SN码不能为空");
        } else {
            // The token comes from the core camera manager and is passed as is with the serial
            // number.
            deviceOnline(sn, mZytCore.getmCameraManager().getToken());
        }
    }

    /**
     * 描述：查询摄像头是否在线
     */
    private void deviceOnline(final String deviceId, final String token) {
        // Shown here and dismissed only in the CHECK_DEVICE_ONLINE branch of mHandler, after every
        // outcome of that check.
        progress.show();
        // The network call runs on a new plain thread each time so it stays off the UI thread;
        // results come back only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("Stone", "run(ScanCaptureFragment.java:157)-->>" + "检测摄像头是否在线");
                // A null result means the request failed; the handler turns it into the
                // network-error toast.
                DeviceOnlineBean deviceOnlineBean = cameraHttp.deviceOnline(deviceId, token);
                // obtainMessage takes a pooled Message already targeted at mHandler, so
                // sendMessage delivers it to handleMessage on the handler's thread.
                Message msg = mHandler.obtainMessage();
                msg.what = CHECK_DEVICE_ONLINE;
                msg.obj = deviceOnlineBean;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_DEVICE_ONLINE: //检测摄像头是否在线
                    DeviceOnlineBean deviceOnlineBean = (DeviceOnlineBean) msg.obj;
                    if (deviceOnlineBean == null) {
                        ToastUtil.showMessage(getActivity(), "网络连接错误");
                    } else {
                        // Result code "0" means the query succeeded; any other code shows the
                        // server's own message and does not navigate.
                        if ("0".equals(deviceOnlineBean.getResult().getCode())) {
                            //在线不需要添加直接去监控页面
                            if ("1".equals(deviceOnlineBean.getResult().getData().getOnLine())) {
                                // Online cameras go straight to the detail screen with an empty
                                // name and isAdd set to true.
                                Bundle bundle = new Bundle();
                                bundle.putString("devicesID", sn);  //sn号
                                bundle.putString("name", "");  //摄像头名称
                                bundle.putBoolean("isAdd",true);
                                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraDetailedFragment.class.getName(), bundle);
                            } else {
                                //同理掉线就需要去添加了
                                Bundle bundle = new Bundle();
                                // Offline cameras go to the add screen, which gets only the serial
                                // number.
                                bundle.putString("devicesID", sn);  //sn号
                                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraAddFragment.class.getName(), bundle);
                            }
                        } else {
                            ToastUtil.showMessage(getActivity(), deviceOnlineBean.getResult().getMsg());
                        }

                    }
                    progress.dismiss();
                    break;
            }
        }
    };
}
