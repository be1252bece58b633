/*
 * Wraps one ICVSS user instance in a lazily created process-wide singleton and forwards most calls
 * straight to it. The constructor gets that instance from ICVSSUserModule, passing itself as the
 * SDK listener. Disconnect, ping and message callbacks are relayed to a single registered
 * ListenerDoorbell. When a "call" message with state "open" arrives and isTask is false, the
 * caller is looked up in the local device table and, if present, DealDoorbellActivity is started
 * with the call details. closeIcvss shuts the instance down and clears the singleton, so the next
 * getInstance builds a new wrapper.
 */
package com.dalravex.assistance.my.equesdoorbeel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.eques.icvss.api.ICVSSListener;
import com.eques.icvss.api.ICVSSUserInstance;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.control.devices.doorbell.DealDoorbellActivity;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.ZytCore;

import java.net.URL;

import org.json.JSONObject;

/**
 * 猫眼功能单例
 */

public class DoorbellHttp implements ICVSSListener {

    /**
     * Used as the log tag when an incoming call comes from a device that is not on the gateway.
     */
    public static final String TAG = "DoorbellHttp";

    /**
     * Serialises closeIcvss only; the other methods read mIcvssInstance without it.
     */
    private Object lock = new Object();

    /**
     * volatile makes the double-checked null test in getInstance see a fully constructed object.
     */
    private static volatile DoorbellHttp mDoorbellHttp;

    /**
     * Set only when the singleton is first created; it is used for login and for starting the call
     * activity, and contexts passed to later getInstance calls are ignored.
     */
    private static Context mContext = null;

    private ICVSSUserInstance mIcvssInstance;

    /**
     * Host and port joined as "host:8443"; this is the server address that login passes to
     * equesLogin.
     */
    private static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc" + ":" + 8443;

    /**
     * appKey is passed to equesLogin, and keyId is passed to equesCreateQrcode.
     */
    private String appKey = "YOUR_EQUES_APP_KEY";

    private String keyId = "YOUR_EQUES_KEY_ID";

    /**
     * Callbacks relayed one-to-one from the SDK listener methods of the same names.
     */
    public interface ListenerDoorbell {

        void onDisconnect(int code);

        void onPingPong(int time);

        void onMeaasgeResponse(JSONObject jsonObject);
    }

    /**
     * Only one listener is held; setListenerDoorbell replaces it, and null stops all relaying.
     */
    private ListenerDoorbell listenerDoorbell;

    private ICVSSUserModule icvssUserModule;

    /**
     * Double-checked locking: the unsynchronised test avoids locking once the instance exists, and
     * the second test inside the lock stops two threads from both constructing it.
     */
    public static DoorbellHttp getInstance(Context context) {
        if (mDoorbellHttp == null) {
            synchronized (DoorbellHttp.class) {
                if (mDoorbellHttp == null) {
                    mDoorbellHttp = new DoorbellHttp();
                    mContext = context;
                }
            }
        }
        return mDoorbellHttp;
    }

    private DoorbellHttp() {
        // The module must exist before getIcvss is called, since the instance is fetched from it.
        icvssUserModule = ICVSSUserModule.getInstance(this);
        mIcvssInstance = getIcvss();
    }

    private ICVSSUserInstance getIcvss() {
        return icvssUserModule.getIcvss();
    }

    public void setListenerDoorbell(ListenerDoorbell listenerDoorbell) {
        this.listenerDoorbell = listenerDoorbell;
    }

    /**
     * 连接监听
     *
     * @param code
     */
    @Override
    public void onDisconnect(int code) {
        if (listenerDoorbell != null) {
            listenerDoorbell.onDisconnect(code);
        }
    }

    /**
     * 超时回调
     *
     * @param time
     */
    @Override
    public void onPingPong(int time) {
        if (listenerDoorbell != null) {
            listenerDoorbell.onPingPong(time);
        }
    }

    /**
     * While true, incoming open calls are only relayed and do not launch the call screen; it is
     * toggled through setIsTask.
     */
    private boolean isTask;

    /**
     * 设备回调
     *
     * @param jsonObject
     */
    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {
        // All handling, including launching a call, is skipped when no listener is registered.
        if (listenerDoorbell != null) {
            listenerDoorbell.onMeaasgeResponse(jsonObject);
            Log.e("Stone", "onMeaasgeResponse(DoorbellHttp.java:81)-->>" + jsonObject.toString());
            String method = jsonObject.optString("method");
            // For example, {"method":"call","state":"open","from":X,"sid":Y} with isTask false
            // reaches the device lookup for X; any other method or state is only relayed.
            if ("call".equals(method)&&!isTask) {
                String state = jsonObject.optString("state");
                if ("open".equals(state)) {
                    String from = jsonObject.optString("from");
                    String sid = jsonObject.optString("sid");
                    ZytCore mZytCore = AppContext.getZytCore();
                    DBManager dbManager = mZytCore.getmDBManager();
                    DevicesEntity doorbell = (DevicesEntity) dbManager.getSingleDevicesEntity(from);
                    // The call screen opens only when the sender is non-empty and has a device
                    // row; otherwise it is just logged.
                    if(!"".equals(from)&&doorbell!=null){
                        // go to doorbell call
                        Intent intent = new Intent();
                        intent.putExtra("uid", from);
                        intent.putExtra("fragment", "doorbellcall");
                        intent.putExtra("extfield", "");
                        intent.putExtra("sn", from);
                        intent.putExtra("sid", sid);
                        intent.putExtra("from", "DoorbellHttp");
                        intent.putExtra("hasVideo", true);
                        intent.setClass(mContext, DealDoorbellActivity.class);
                        // NEW_TASK is needed because mContext may not be an Activity, and
                        // startActivity from a non-Activity context requires it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else{
                        Log.e(TAG, "onMeaasgeResponse(DoorbellHttp.java:110)-->>猫眼呼叫的设备不在网关");
                    }
                }
            }
        }

    }

    /**
     * 关闭icvss
     */
    public void closeIcvss() {
        // Both the SDK instance and the singleton are cleared under the lock; a later getInstance
        // constructs a new wrapper that fetches the instance from ICVSSUserModule again.
        synchronized (lock) {
            if (mIcvssInstance != null) {
                icvssUserModule.closeIcvss();
                mIcvssInstance = null;
            }
            if (mDoorbellHttp != null) {
                mDoorbellHttp = null;
            }
        }
    }

    /**
     * 登陆
     *
     * @param userName
     */
    public void login(String userName) {
        Log.e("Stone", "login(DoorbellHttp.java:147)-->>猫眼用户名：" + userName);
        // Uses the context stored at first getInstance, the server address, the given user name
        // and appKey.
        mIcvssInstance.equesLogin(mContext, DISTRIBUTE_URL, userName, appKey);

    }

    /**
     * 添加二维码
     *
     * @param userName
     * @param ssid
     * @param password
     * @return
     */
    public Bitmap equesCreateQrcode(String userName, String ssid, String password) {
        // Returns the SDK's QR bitmap for the given Wi-Fi credentials, keyId and user name.
        return mIcvssInstance.equesCreateQrcode(ssid, password, keyId, userName, 5, 230);
    }

    /**
     * 添加app回调
     *
     * @param reqId
     * @param res
     */
    public void equesAckAddResponse(String reqId, int res) {
        mIcvssInstance.equesAckAddResponse(reqId, res);
    }

    /**
     * 获取设备列表
     */
    public void equesGetDeviceList() {
        mIcvssInstance.equesGetDeviceList();
    }

    /**
     * 登出
     */
    public void equesUserLogOut() {
        mIcvssInstance.equesUserLogOut();
    }

    /**
     * 用户是否登录
     */
    public boolean equesIsLogin() {
        return mIcvssInstance.equesIsLogin();
    }

    /**
     * 删除设备
     *
     * @param uid
     */
    public void equesDelDevice(String uid) {
        mIcvssInstance.equesDelDevice(uid);
    }

    /**
     * 设置设备昵称
     *
     * @param uid
     * @param nick
     */
    public void equesSetDeviceNick(String uid, String nick) {
        mIcvssInstance.equesSetDeviceNick(uid, nick);
    }

    // =========================================call====================================================
    // 打开通话，视频显示在surface上
    public String equesOpenCall(String uid, Surface surface) {
        // Opens a call to uid, rendering video on the given surface, and returns the SDK's string
        // result unchanged.
        return mIcvssInstance.equesOpenCall(uid, surface);
    }

    // close call直播
    public void equesCloseCall(String sid) {
        mIcvssInstance.equesCloseCall(sid);
    }

    // 截图
    public void equesSnapCapture(int buddytype, String path) {
        mIcvssInstance.equesSnapCapture(buddytype, path);
    }

    // call接收音频，play=true,不接收音频=false
    public void equesAudioPlayEnable(boolean enable, String sid) {
        mIcvssInstance.equesAudioPlayEnable(enable, sid);
    }

    // call发送音频
    // 对讲按钮为true，否则false
    public void equesAudioRecordEnable(boolean enable, String sid) {
        mIcvssInstance.equesAudioRecordEnable(enable, sid);
    }

    // =========================================ring====================================================

    // 获取门铃时间段内的呼叫记录
    public void equesGetRingRecordList(String clienttoken, long start_time, long end_time, int limit) {
        // The time range and limit go unchanged to the SDK; results arrive later through
        // onMeaasgeResponse if the SDK reports them as messages.
        mIcvssInstance.equesGetRingRecordList(clienttoken, start_time, end_time, limit);
    }

    // 获取门铃缩略图可访问的url
    public URL equesGetRingPicture(String fid, String clienttoken) {
        return mIcvssInstance.equesGetRingPicture(fid, clienttoken);
    }

    // 删除呼叫记录
    public void equesDelRingRecord(String clienttoken, String[] fid, int delall) {
        // delall is forwarded as an int flag together with the fid list.
        mIcvssInstance.equesDelRingRecord(clienttoken, fid, delall);
    }

    // =========================================video====================================================
    // 获取在[startTime,endTime)内的告警信息列表
    public void equesGetAlarmMessageList(String clienttoken, long startTime, long endTime, int limit) {
        // Per the comment above, the range includes startTime and excludes endTime.
        mIcvssInstance.equesGetAlarmMessageList(clienttoken, startTime, endTime, limit);
    }

    // 获取告警事件缩略图
    public URL equesGetThumbUrl(String pvid, String clienttoken) {
        return mIcvssInstance.equesGetThumbUrl(pvid, clienttoken);
    }

    // 获取告警事件视频文件的可访问地址
    public URL equesGetAlarmfileUrl(String fid, String clienttoken) {
        return mIcvssInstance.equesGetAlarmfileUrl(fid, clienttoken);
    }

    // 删除告警视频
    public void equesDelAlarmMessage(String clienttoken, String[] alarmid, int delall) {
        mIcvssInstance.equesDelAlarmMessage(clienttoken, alarmid, delall);
    }

    // =========================================dev mess====================================================
    // 获取设备信息
    public void equesGetDeviceInfo(String clienttoken) {
        mIcvssInstance.equesGetDeviceInfo(clienttoken);
    }

    // 人体感应
    public void equesSetPirEnable(String clienttoken, int enable) {
        mIcvssInstance.equesSetPirEnable(clienttoken, enable);
    }

//=========================================upgrade====================================================

    // 重启设备
    public void equesRestartDevice(String clienttoken) {
        mIcvssInstance.equesRestartDevice(clienttoken);
    }

    public void setIsTask(boolean task) {
        // Read on each incoming "call" message to decide whether to launch the call screen.
        isTask = task;
    }

    // 升级设备
    public void equesUpgradeDevice(String clienttoken) {
        mIcvssInstance.equesUpgradeDevice(clienttoken);
    }
//=========================================pir info====================================================

    // 设置人体感应参数
    public void equesSetDevicePirInfo(String clienttoken, int senseTime, int equesSenseSensitivity, int ringtone, int volume, int captureNum, int format) {
        // All six tuning values are forwarded in the same order they are received.
        mIcvssInstance.equesSetDevicePirInfo(clienttoken, senseTime, equesSenseSensitivity, ringtone, volume, captureNum, format);
    }

    // 获取人体感应参数
    public void equesGetDevicePirInfo(String clienttoken) {
        mIcvssInstance.equesGetDevicePirInfo(clienttoken);
    }



}
