/*
 * Keeps one process-wide instance holding the application context, an app id, a device id and an
 * init flag. init creates the instance on its first call and returns the same one afterwards,
 * while getInstance returns it, or null before init.
 */
package com.dalravex.assistance_core.manager;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class YkanSDKManager {

    private static String TAG = YkanSDKManager.class.getSimpleName();
    /**
     * Public and static, so outside code can read or set it directly as well.
     */
    public static YkanSDKManager yKanSDKManager = null;
    private Context ctx;
    /**
     * app唯一标识，用以区分不同app
     */
    private String appId = "YOUR_YKAN_APP_ID";
    /**
     * 用于摄像机的唯一标识，如uuid，mac地址等
     */
    private String deviceId = "";
    /**
     * 标记ykan初始化是否成功
     */
    private boolean initFinished = false;

    private YkanSDKManager(Context ctx) {
        // Stores the application context so the single instance does not keep an Activity alive.
        this.ctx = ctx.getApplicationContext();
    }

    /**
     * Reads the wlan0 address by running cat in a process and returns the first line trimmed, or
     * null when there is no line or reading fails.
     */
    private String getMac() {
        String macSerial = null;
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Stops at the first non-null line, or at end of stream when readLine returns null.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Log.e("test", "mac=" + macSerial);
        return macSerial;
    }

    public static YkanSDKManager init(Context ctx) {
        // Later calls ignore their context argument.
        if (null == YkanSDKManager.yKanSDKManager) {
            YkanSDKManager.yKanSDKManager = new YkanSDKManager(ctx);
        }
        return YkanSDKManager.yKanSDKManager;
    }

    public static YkanSDKManager getInstance() {
        if (null != YkanSDKManager.yKanSDKManager) {
            return YkanSDKManager.yKanSDKManager;
        }
        // Before init this returns null. A Looper is prepared only on a thread that has none yet.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        return null;
    }

    public Context getContext() {
        return ctx;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

}
