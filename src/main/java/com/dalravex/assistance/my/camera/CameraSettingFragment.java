/*
 * Shows the camera devices of the current gateway in a list and sends the user on to edit a camera
 * or to add one. onStart loads the device list on a worker thread, but only when the camera
 * manager already holds a token. The reply goes to the main-thread handler, which builds one map
 * per device, fills in label, name and spatial name from the local database, and sets a new
 * adapter. The title-bar setting button starts a chain: fetch the gateway's camera user, then
 * request a token for its phone number, then open the scan screen if a token is held or the
 * phone-binding screen if not. Every worker thread hands its result back through handler message
 * codes, so views are touched only from the handler.
 */
package com.dalravex.assistance.my.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.camerabean.DeviceListBean;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.CameraUserBean;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.CameraManager;
import com.dalravex.assistance_core.manager.ZytCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 摄像头设置
 */
public class CameraSettingFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * These are taken from AppContext in onCreate. cameraManager holds the camera token, which
     * decides whether the list is loaded and which screen the setting button leads to.
     */
    private ZytCore mZytCore;
    private CameraManager cameraManager;
    private DBManager dbManager;
    /**
     * Dismissed after the token reply has been handled and the next screen has been opened.
     */
    private ProgressBarDialog progress;

    @BindView(R.id.listView)
    ListView listView;
    private ListAdapter listAdapter;

    private Unbinder unbinder;
    /**
     * Each background request has its own code, carried in msg.what. The handler switches on it to
     * cast msg.obj to the matching bean type.
     */
    private static final int GET_TOKEN = 0;
    private static final int GET_DEVICES = 1;
    private static final int GET_CAMERA_USER = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZytCore = AppContext.getZytCore();
        cameraManager = mZytCore.getmCameraManager();
        dbManager = mZytCore.getmDBManager();
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_camera_setting, container);
        // Binds listView. The unbind in onDestroyView sets it back to null, which is why the
        // handler checks listView before setting an adapter.
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("摄像头设置");
        // The setting button comes from the base title fragment. Its clicks reach onClick, which
        // starts the camera-user, token and navigation chain.
        font_settingBtn.setVisibility(View.VISIBLE);
        font_settingBtn.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item is a map built in the GET_DEVICES branch, so all four keys are
                // present. The detail screen receives them under the keys devicesID, name, label
                // and spatialName, with isAdd set to false.
                HashMap<String, Object> hashMap = (HashMap<String, Object>) parent.getAdapter().getItem(position);
                String deviceID = hashMap.get("devicesId").toString();
                String name = hashMap.get("name").toString();
                String spatialName = hashMap.get("spatialName").toString();
                String deviceName = hashMap.get("label").toString();
                Bundle bundle = new Bundle();
                bundle.putString("devicesID", deviceID);
                bundle.putString("name", name);
                bundle.putString("label", deviceName);
                bundle.putString("spatialName", spatialName);
                bundle.putBoolean("isAdd", false);
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraDetailedFragment.class.getName(), bundle);
            }
        });

    }

    /**
     * 已有token时才请求设备列表
     */
    @Override
    public void onStart() {
        super.onStart();
        // TextUtils.isEmpty treats both null and "" as no token. In that case nothing is loaded
        // and the list keeps whatever adapter it already had.
        if (!TextUtils.isEmpty(mZytCore.getmCameraManager().getToken())) {
            init();
        }
    }

    private void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it is a blocking network call, using the fixed
                // range argument and the stored token. A null bean is still posted, and the
                // handler ignores it.
                DeviceListBean deviceListBean = CameraHttp.getInstance().deviceList("1-50", mZytCore.getmCameraManager().getToken());
                // While the fragment is being removed, the result is dropped rather than posted to
                // the handler.
                if (!isRemoving()) {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_DEVICES;
                    msg.obj = deviceListBean;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Requests a camera token for the given phone number. The GET_TOKEN branch stores the token
     * and picks the next screen from it.
     */
    private void getUserToken(final String userName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserTokenBean userTokenBean = CameraHttp.getInstance().getUserToken(userName);
                if (!isRemoving()) {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_TOKEN;
                    msg.obj = userTokenBean;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Adapter over the device maps built by the handler. getItem returns the whole map, which the
     * item click listener reads back.
     */
    class ListAdapter extends BaseAdapter {
        DeviceListBean deviceListBean;
        List<HashMap<String, Object>> list;

        public ListAdapter(DeviceListBean deviceListBean) {
            this.deviceListBean = deviceListBean;
        }

        public ListAdapter(List<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row already carries its holder in its tag, so findViewById runs only when
            // a row is first inflated. Each row shows the device id and label, and its third text
            // view gets the icon font from TypefaceUtil.
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item, null, false);
                viewHolder.devicesID = (TextView) view.findViewById(R.id.devicesID);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.tv_font_camera = (TextView) view.findViewById(R.id.tv_font_camera);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.devicesID.setText(list.get(position).get("devicesId").toString());
            viewHolder.name.setText(list.get(position).get("label").toString());
            viewHolder.tv_font_camera.setTypeface(TypefaceUtil.getFontTypeface());
            return view;
        }
    }

    /**
     * Caches the three text views of one row between getView calls.
     */
    class ViewHolder {
        TextView devicesID;
        TextView name;
        TextView tv_font_camera;
    }

    @Override
    public void back() {
        // Pops this fragment off the back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment. All three branches update views or navigate.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DEVICES://获取到设备列表
                    DeviceListBean deviceListBean = (DeviceListBean) msg.obj;
                    if (deviceListBean != null) {
                        // A "0" code with a count of zero clears the stored token and returns
                        // without touching the list. The next onStart then sees an empty token and
                        // skips loading until a token is fetched again.
                        if (deviceListBean.getResult().getCode().equals("0") && deviceListBean.getResult().getData().getCount() == 0) {
                            cameraManager.setToken("");
                            return;
                        }

                        if (deviceListBean.getResult().getCode().equals("0")) {
                            List<HashMap<String, Object>> list = new ArrayList<>();
                            String deviceId = "";
                            HashMap<String, Object> map;
                            // For each device, looks up a local entity by the fixed type code, the
                            // gateway id and the device id. A match supplies label, name and
                            // spatial name. A miss falls back to label 摄像头, an empty name and
                            // spatial name "1". For example, three devices with one stored locally
                            // give three rows, two of them labelled 摄像头.
                            for (int i = 0; i < deviceListBean.getResult().getData().getDevices().size(); i++) {
                                map = new HashMap<>();
                                deviceId = deviceListBean.getResult().getData().getDevices().get(i).getDeviceId();
                                DevicesEntity devicesEntity = (DevicesEntity) dbManager.getSingleDevicesEntity("01090456", mZytCore.getmZytInfo().getGwID(), deviceId);
                                if (devicesEntity != null) {
                                    map.put("label", devicesEntity.getLabel());
                                    map.put("name", devicesEntity.getName());
                                    map.put("spatialName", devicesEntity.getSpatial_name());
                                } else {
                                    map.put("label", "摄像头");
                                    map.put("name", "");
                                    map.put("spatialName", "1");
                                }
                                map.put("devicesId", deviceId);
                                list.add(map);
                            }

                            // listView is null once onDestroyView has unbound it; a reply that
                            // arrives then is discarded.
                            if (listView != null) {
                                listAdapter = new ListAdapter(list);
                                listView.setAdapter(listAdapter);
                            }
                        }
                    }
                    break;
                case GET_TOKEN://有token时进入扫码添加, 否则先绑定手机
                    UserTokenBean userTokenBean = (UserTokenBean) msg.obj;
                    // A null reply or a code other than "0" leaves the previously stored token
                    // unchanged, so the screen chosen below depends on whatever token is already
                    // held.
                    if (userTokenBean != null) {
                        Log.e("test", String.valueOf(userTokenBean.getResult().getCode()));
                        if (userTokenBean.getResult().getCode().equals("0")) {
                            cameraManager.setToken(userTokenBean.getResult().getData().getUserToken());
                        }
                    }
                    if (!TextUtils.isEmpty(mZytCore.getmCameraManager().getToken())) {
                        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, ScanCaptureFragment.class.getName(), null);
                    } else {
                        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, BindPhoneFragment.class.getName(), null);
                    }
                    // Dismissed only after navigation has been requested, on both branches.
                    progress.dismiss();
                    break;
                case GET_CAMERA_USER:
                    CameraUserBean cameraUserBean = (CameraUserBean) msg.obj;
                    // If the camera-user reply is missing, an empty phone number is still passed
                    // on to getUserToken.
                    String phoneNum = "";
                    if (cameraUserBean != null) {
                        phoneNum = cameraUserBean.getExtdata().getPhoneNum();
                    }
                    getUserToken(phoneNum);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Only the title-bar setting button is handled; any other id is ignored.
        switch (view.getId()) {
            case R.id.tv_font_setting:
                getCameraUser();
                break;
        }
    }

    private void getCameraUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the camera user bound to this gateway, using the app's user token. The
                // reply feeds GET_CAMERA_USER, the first step of the add-camera chain.
                CameraUserBean cameraUserBean = LoginHttp.getInstance().getCameraUser(AppContext.getZytInfo().getGwID(), AppContext.getZytInfo().getUserToken());
                if (!isRemoving()) {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_CAMERA_USER;
                    msg.obj = cameraUserBean;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }
}
