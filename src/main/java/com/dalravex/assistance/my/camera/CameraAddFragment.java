/*
 * Runs the camera network-join screen: the user enters or scans a device ID, types the Wi-Fi
 * password, and the fragment checks the device with a cloud service before starting the LCOpenSDK
 * Wi-Fi pairing. Each network call runs on a new thread and posts its result as a Message to the
 * shared handler, so every decision and UI update happens in handleMessage. On the wireless path,
 * deviceOnline leads to checkBindOrNot, and an unbound device leads to skipToTargetFragment.
 * Pairing then polls checkOnline until the device is online and the detail screen opens. The
 * fields isOffline, time, mConfigStatus and deviceId carry state between these steps, and a token
 * fetched through the getToken button is read by the later calls.
 */
package com.dalravex.assistance.my.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.configwifi.LCOpenSDK_ConfigWifi;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.control.devices.camera_device.CameraUtil;
import com.dalravex.assistance.login.ScanActivityCapture;
import com.dalravex.assistance_core.camerabean.CheckDeviceBindOrNotBean;
import com.dalravex.assistance_core.camerabean.DeviceOnlineBean;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.CameraManager;
import com.dalravex.assistance_core.mobile.MobilePhoneNetworkManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头入网
 */
public class CameraAddFragment extends BaseTitleFragment {
    /**
     * Request code given to startActivityForResult in scanCode and matched again in
     * onActivityResult.
     */
    public static final int SCAN_QR_CODE = 1;
    /**
     * Sixty seconds, the delay after pairing starts before progressRun reports a timeout, unless
     * stopConfig removes it first.
     */
    private static final int PROGRESS_TIMEOUT_TIME = 60 * 1000;
    @BindView(R.id.ssid)
    EditText ssid;
    @BindView(R.id.wifi_password)
    EditText wifiPassword;
    @BindView(R.id.devicesID)
    EditText devicesID;
    private CameraManager cameraManager;

    /**
     * Icon-font labels; addView gives each of these four views the font returned by TypefaceUtil.
     */
    @BindViews({R.id.font_userName, R.id.font_password,
            R.id.font_wifi_password, R.id.font_scan_code})
    List<TextView> list_tv;

    /**
     * Applied by ButterKnife.apply to every view in list_tv with the same Typeface; the index
     * argument is not used.
     */
    private static ButterKnife.Setter<TextView, Typeface> setter_typeface = new ButterKnife.Setter<TextView, Typeface>() {
        @Override
        public void set(@NonNull TextView view, Typeface value, int index) {
            view.setTypeface(value);
        }
    };

    private Unbinder unbinder;
    private ProgressBarDialog progress;

    /**
     * These values are the msg.what codes read by handler; the SDK pairing result arrives there
     * separately as code 1000.
     */
    private final int CHECK_DEVICE_ONLINE = 0;//查询设备是否在线
    private final int GAT_TOKEN = 1;
    private final int CHECK_DEVICE_BIND = 2;//查询设备绑定情况
    private final int startPolling = 16;//轮询设备是否在线
    private final int successOnline = 17;//设备已完成入网
    private final int asynWaitOnlineTimeOut = 18;//设备在线异步超时
    /**
     * Stays true until checkOnline sees the device online. After that, both the pairing-result
     * case and the polling callback ignore every later reply.
     */
    private boolean isOffline = true;
    private CameraHttp cameraHttp;
    //配对状态
    private enum ConfigStatus {
        query, wifipair,/*轮询中的无线配对*/
        wired,}
    private ConfigStatus mConfigStatus = ConfigStatus.query;
    /**
     * Retry budget for offline or -1000 replies to the online check, with one retry every two
     * seconds. Starting at 25, that allows 25 retries over about 50 seconds; the 26th such reply
     * resets it to 25 and gives up.
     */
    private int time = 25;
    private Gson gson = new Gson();
    private String sn;
    /**
     * Overwritten from the ID field on every button click; read later by the pairing start and by
     * enterDetailed.
     */
    private String deviceId = "";
    private String wifi_password = "";
    private Bundle bundle;
    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment, so worker
     * threads post here instead of touching views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Pairing result code. It only matters while the device is still offline: it stops
                // the SDK and the timeout, cancels the pending first poll and any queued retry,
                // and then checks online status at once.
                case 1000://无线配对结果
                    if(isOffline){
                        Log.e("Stone","handleMessage(CameraAddFragment.java:291)-->>无线配对...成功");
                        mConfigStatus = ConfigStatus.wifipair;
                        ToastUtil.showMessage(getActivity(),"无线配对成功");
                        //关闭配对
                        stopConfig();
                        handler.removeCallbacks(progressPoll);
                        handler.removeMessages(startPolling);
                        Log.e("Stone","handleMessage(CameraAddFragment.java:295)-->>removeCallbacks");
                        //查询设备是否在线
                        checkOnline();
                    }

                    break;
                // Posted by progressPoll and by the two-second retries in checkOnline.
                case startPolling:
                    Log.e("Stone","handleMessage(CameraAddFragment.java:299)-->>startPolling");
                    checkOnline();
                    break;
                // The device came online; the progress dialog closes and the detail screen opens.
                case successOnline:
                    ToastUtil.showMessage(getActivity(),"入网成功！");
                    progress.dismiss();
                    enterDetailed();
                    break;
                // A code of "0" stores the token in cameraManager, where deviceOnline and
                // checkBindOrNot read it. A null bean only closes the dialog.
                case GAT_TOKEN:
                    UserTokenBean userTokenBean = (UserTokenBean) msg.obj;
                    if (userTokenBean != null) {
                        if (userTokenBean.getResult().getCode().equals("0")) {
                            cameraManager.setToken(userTokenBean.getResult().getData().getUserToken());
                            ToastUtil.showMessage(getActivity(), "获取Token成功");
                        } else {
                            ToastUtil.showMessage(getActivity(), userTokenBean.getResult().getMsg());
                        }
                    }
                    progress.dismiss();
                    break;
                // A null bean means the request failed and a non-"0" code shows the server
                // message; both stop the flow. onLine "1" means the device has already joined, and
                // any other value continues to the bind check with the dialog still showing.
                case CHECK_DEVICE_ONLINE:
                    DeviceOnlineBean deviceOnlineBean = (DeviceOnlineBean) msg.obj;
                    LogUtil.e("deviceOnlineBean", "=" + gson.toJson(deviceOnlineBean));
                    Log.e("Stone","handleMessage(CameraAddFragment.java:215)-->>设备在线类deviceOnlineBean="+gson.toJson(deviceOnlineBean));

                    if (deviceOnlineBean == null) {
                        progress.dismiss();
                        ToastUtil.showMessage(getActivity(), "网络连接错误");
                        return;
                    }

                    if (!("0".equals(deviceOnlineBean.getResult().getCode()))) {
                        progress.dismiss();
                        ToastUtil.showMessage(getActivity(), deviceOnlineBean.getResult().getMsg());
                        return;
                    }

                    if (("1".equals(deviceOnlineBean.getResult().getData().getOnLine()))) {
                        progress.dismiss();
                        ToastUtil.showMessage(getActivity(), "设备已经入网");
                    } else {
                        checkBindOrNot();
                    }

                    break;
                // Only an unbound device goes on to wireless pairing. A bound one stops with a
                // message saying whether it belongs to this user or to someone else.
                case CHECK_DEVICE_BIND:
                    CheckDeviceBindOrNotBean checkDeviceBindOrNotBean = (CheckDeviceBindOrNotBean) msg.obj;
                    Log.e("Stone","handleMessage(CameraAddFragment.java:237)-->>收到设备绑定情况：");

                    if (checkDeviceBindOrNotBean == null) {
                        progress.dismiss();
                        ToastUtil.showMessage(getActivity(), "网络连接错误");
                        return;
                    }

                    Log.e("Stone","handleMessage(CameraAddFragment.java:244)-->>CheckDeviceBindOrNotBean" + gson.toJson(checkDeviceBindOrNotBean));
                    if (!checkDeviceBindOrNotBean.getResult().getCode().equals("0")) {
                        ToastUtil.showMessage(getActivity(), checkDeviceBindOrNotBean.getResult().getMsg());
                        progress.dismiss();
                        return;
                    }

                    if (!checkDeviceBindOrNotBean.getResult().getData().isBind()) {
                        Log.e("Stone","handleMessage(CameraAddFragment.java:251)-->>摄像头没有被绑定");
                        skipToTargetFragment();
                    } else {
                        if (checkDeviceBindOrNotBean.getResult().getData().isMine()) {
                            ToastUtil.showMessage(getActivity(), "已经被自己绑定");
                        } else {
                            ToastUtil.showMessage(getActivity(), "已经被他人绑定");
                        }
                        progress.dismiss();
                    }
                    break;
                case asynWaitOnlineTimeOut:
                    break;
                default: break;
            }
        }
    };
    /**
     * Fires PROGRESS_TIMEOUT_TIME after pairing starts: it reports failure, closes the dialog and
     * stops the SDK.
     */
    private Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showMessage(getActivity(), "超时配置失败");
            progress.dismiss();
            stopConfig();
        }
    };

    /**
     * Posted ten seconds after pairing starts, so polling begins even if no pairing result
     * arrives.
     */
    private Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(startPolling).sendToTarget();
        }
    };

    /**
     * A device ID passed in the arguments under "devicesID" becomes sn, with "" as the default;
     * onViewCreated puts it into the ID field.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = AssistanceManager.getmAssistanceManager().getmZytCore()
                .getmCameraManager();
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        cameraHttp = CameraHttp.getInstance();
        bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("devicesID", "");
        }
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // The unbinder stored here is released in onDestroyView, after which the bound view fields
        // become null.
        View view = inflater.inflate(R.layout.fragment_camera_add, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
        ButterKnife.apply(list_tv, setter_typeface, TypefaceUtil.getFontTypeface());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills in the SSID of the Wi-Fi network the phone is on now, which is later passed to
        // pairing.
        ssid.setText(MobilePhoneNetworkManager.getCurrentSSID(getActivity()));
        titleTextV.setText("摄像头入网");
        devicesID.setText(sn);
    }

    @OnClick({R.id.getToken, R.id.btn1, R.id.btn2,R.id.font_scan_code})
    public void onClick(View view) {
        // Read before the switch, so every button sees the ID and password as they were at this
        // click.
        deviceId = devicesID.getText().toString();
        wifi_password = wifiPassword.getText().toString();
        switch (view.getId()) {
            case R.id.font_scan_code:
                scanCode();
                break;
            case R.id.getToken:
                // The dialog stays open until the GAT_TOKEN message closes it.
                getUserToken();
                progress.show();
                break;
            case R.id.btn1:

                // The wireless path needs both values; for example, an empty password shows a
                // toast and sends no request.
                if (deviceId.isEmpty() || wifi_password.isEmpty()) {
                    ToastUtil.showMessage(getActivity(), "设备号和WiFi密码不能为空!");
                } else {
                    deviceOnline(deviceId, cameraManager.getToken());
                    progress.show();
                }
                break;
            // The wired path needs only the ID and opens a confirmation dialog instead of querying
            // the service.
            case R.id.btn2:
                if (deviceId.isEmpty()) {
                    ToastUtil.showMessage(getActivity(), "设备号不能为空!");
                } else {
                    addDevices(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once views are unbound, devicesID is null, which is why checkOnline and checkBindOrNot
        // test it.
        unbinder.unbind();
    }

    /**
     * 检测设备是否在线
     */
    private void deviceOnline(final String deviceId, final String token) {


        // Runs the blocking query off the main thread and always posts the result, even a null
        // one, as CHECK_DEVICE_ONLINE.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("Stone","run(CameraAddFragment.java:166)-->>检测摄像头是否在线");
                // 检测设备是否在线，根据内容跳转流程界面
                DeviceOnlineBean deviceOnlineBean = cameraHttp.deviceOnline(deviceId,token);

                Message msg = handler.obtainMessage();
                msg.what = CHECK_DEVICE_ONLINE;
                msg.obj = deviceOnlineBean;
                handler.sendMessage(msg);
            }
        }).start();


    }

    /**
     * 获取用户当前Token值
     */
    private void getUserToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for a token for the phone number that cameraManager holds.
                UserTokenBean userTokenBean = cameraHttp.getUserToken(cameraManager.getPhoneNumber());

                // Posts nothing if the fragment is being removed, so the dialog is left as it is.
                if (!isRemoving()) {
                    Message message = handler.obtainMessage();
                    message.what = GAT_TOKEN;
                    message.obj = userTokenBean;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 检测设备是否被绑定
     */
    private void checkBindOrNot() {
        // Reads the device ID from the field at call time, not from the deviceId captured
        // at click, unless the views are already unbound.
        final String bindDeviceId = devicesID != null ? devicesID.getText().toString() : deviceId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("Stone","run(CameraAddFragment.java:196)-->>检测设备是否被绑定");
                // Uses the token saved by the GAT_TOKEN case.
                CheckDeviceBindOrNotBean checkDeviceBindOrNotBean = CameraHttp.getInstance().checkDeviceBindOrNot(bindDeviceId,
                        cameraManager.getToken());
                if (!isRemoving()) {
                    Message message = handler.obtainMessage();
                    message.what = CHECK_DEVICE_BIND;
                    message.obj = checkDeviceBindOrNotBean;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 添加摄像头
     */
    private void addDevices(final boolean isWifi) {
        // isWifi chooses the dialog text; only the confirm button opens the detail screen, and
        // both buttons just close the dialog otherwise.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");

        if (isWifi) {
            builder.setMessage("等待“设备入网成功”提示，点击确定进入绑定设备！");
        } else {
            builder.setMessage("给摄像头接入有线网络，等待“设备入网成功”提示，点击确定进入绑定设备！");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                enterDetailed();
                dialogInterface.cancel();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 开启无线配对
     */
    private void skipToTargetFragment() {
        // The timeout and the first poll are scheduled before pairing starts. Handing handler to
        // the SDK lets its code 1000 result reach the case above.
        LogUtil.e("skipToTargetFragment", "skipToTargetFragment");

        Log.e("Stone","skipToTargetFragment(CameraAddFragment.java:350)-->>开启无线配对");
        //配对超时
        handler.postDelayed(progressRun, PROGRESS_TIMEOUT_TIME);
        //轮询设备是否在线
        handler.postDelayed(progressPoll, 10 * 1000);
        // Pairs with the deviceId and password captured at the last click, but reads the SSID from
        // the field now.
        LCOpenSDK_ConfigWifi.configWifiStart(deviceId,
                ssid.getText().toString(),
                wifi_password,
               MobilePhoneNetworkManager.getWifiCapabilities(getActivity()),
                handler);
    }

    /**
     * 进入绑定设备界面
     */
    private void enterDetailed() {
        // The detail screen receives the device ID, an empty name and isAdd set to true.
        Bundle bundle = new Bundle();
        bundle.putString("devicesID", deviceId);
        bundle.putString("name", "");
        bundle.putBoolean("isAdd", true);

        // Shows CameraDetailedFragment in the fl_content_mine container with this bundle.
        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine,
                CameraDetailedFragment.class.getName(),
                bundle);

    }

    /**
     * 关闭无线配对
     */
    private void stopConfig() {
        Log.e("Stone","stopConfig(CameraAddFragment.java:387)-->>关闭无线配对");
        // Cancels the pending pairing timeout; removeCallbacks has no effect if none is queued.
        handler.removeCallbacks(progressRun);
        LCOpenSDK_ConfigWifi.configWifiStop();
    }

    /**
     * 检查设备是否在线
     */
    private void checkOnline() {
        // Skips the check once the views are unbound, so no reply arrives and polling stops.
        if (null != devicesID) {
            // CameraUtil reports back through this new Handler: what 0 carries a DeviceOnline
            // response, -1000 means try again, and any other code comes with a message in mMsg.
            CameraUtil.getInstance().checkOnline(devicesID.getText().toString(), new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Replies that arrive after success are dropped, so a late poll cannot open
                    // the detail screen twice.
                    if (isOffline) {
                        CameraUtil.RetObject retObject = (CameraUtil.RetObject)msg.obj;
                        switch (msg.what) {
                            case 0:
                                // onLine "1" means online. In the query state the pairing is still
                                // running, so it is stopped here; wired and wifipair need no stop.
                                if (((DeviceOnline.Response)retObject.resp).data.onLine.equals("1")) {//在线
                                    switch (mConfigStatus) {
                                        case wired:
                                            Log.d("Stone", "有线配对....");
                                            break;
                                        case query:
                                            Log.d("Stoen", "轮询....");
                                            //关闭配对
                                            stopConfig();
                                            break;
                                        default: break;
                                    }

                                    // Clearing isOffline before posting successOnline blocks later
                                    // pairing results and polls.
                                    isOffline = false;
                                    handler.obtainMessage(successOnline).sendToTarget();
                                } else {//设备离线、
                                    // In the wired state an offline reply ends with a toast and no
                                    // retry.
                                    if (mConfigStatus == ConfigStatus.wired) {
                                        //设备不在线
                                        ToastUtil.showMessage(getActivity(), "设备不在线");
                                        break;
                                    }

                                    // Offline replies use up the retry budget; while it lasts, a
                                    // startPolling message is queued two seconds later and comes
                                    // back to checkOnline.
                                    if (time > 0) {

                                        Log.e("Stone","handleMessage(CameraAddFragment.java:433)-->>offline..... try again checkOnline");
                                        Log.e("Stone","handleMessage(CameraAddFragment.java:444)-->>次数："+time);
                                        time--;
                                        handler.sendEmptyMessageDelayed(startPolling, 1000 * 2);
                                    } else {
                                        time = 25;
                                        progress.dismiss();
                                        //设备不在线
                                        ToastUtil.showMessage(getActivity(), "设备不在线");
                                    }
                                }
                                break;
                            case -1000:
                                // Retries on code -1000 use the same counter. When it reaches 0,
                                // polling ends with no message and time is reset to 25.
                                if (time > 0) {
                                    Log.e("Stone","handleMessage(CameraAddFragment.java:451)-->>code:-1000..... try again checkOnline");
                                    time--;
                                    handler.sendEmptyMessageDelayed(startPolling, 1000 * 2);
                                } else {
                                    time = 25;
                                    progress.dismiss();
                                }
                                break;
                            // Any other code is a failure: in the query state pairing is stopped,
                            // then the message from CameraUtil is shown and the dialog closes.
                            default:
                                switch (mConfigStatus) {
                                    case wired:
                                        Log.e("Stone","handleMessage(CameraAddFragment.java:465)-->>有线配对失败....");
                                        break;
                                    case query:
                                        Log.e("Stone","handleMessage(CameraAddFragment.java:468)-->>轮询失败....");
                                        //关闭配对
                                        stopConfig();
                                        break;
                                    default: break;
                                }
                                ToastUtil.showMessage(getActivity(), retObject.mMsg);
                                progress.dismiss();
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 跳转到扫码界面
     */
    private void scanCode() {
        // Opens the scanner; its result comes back to onActivityResult under SCAN_QR_CODE.
        Intent intent = new Intent();
        intent.setClass(getActivity(),ScanActivityCapture.class);
        startActivityForResult(intent,SCAN_QR_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_QR_CODE://二维码扫描
                // The scanned text must be JSON with an "SN" member. If it is not JSON, or has no
                // SN, sn stays "" and the ID field is cleared.
                if (getActivity().RESULT_OK == resultCode && data != null) {
                    String code = data.getStringExtra("code");
                    String sn = "";
                    try {
                        JSONObject jsonObject = new JSONObject(code);
                        if (jsonObject != null)
                            sn = jsonObject.optString("SN");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    devicesID.setText(sn);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting time to 0 makes the next offline or -1000 reply give up instead of queuing
        // another poll. stopConfig also cancels the timeout and the SDK pairing.
        time = 0;
        stopConfig();
    }
}
