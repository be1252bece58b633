/*
 * Holds the settings used with the Lechange open SDK, plus a token and a phone number that callers
 * set. init only passes the host to LCOpenSDK_Api and logs whether that threw.
 */
package com.dalravex.assistance_core.manager;

import android.content.Context;
import android.util.Log;

import com.lechange.opensdk.api.LCOpenSDK_Api;

public class CameraManager {
    private String TAG = "CameraManager";
    private Context mContext;

    // API版本号
    private String ver = "1.0";
    // 乐橙物联开放平台应用ID
    private String appid = "YOUR_APP_ID";
    // 乐橙物联开放平台应用密钥
    private String appsecret = "YOUR_APP_SECRET";
    // 乐橙物联开放平台域名
    private String host = "openapi.lechange.cn:443";
    // 乐橙物联开放平台获取的Token
    private String token = "";
    // 手机号码
    private String phoneNumber;

    public CameraManager(Context context) {
        this.mContext = context;
    }

    /**
     * Any exception from setHost is caught and only logged, so callers cannot tell a failure from
     * a success.
     */
    public void init() {
        try {
            LCOpenSDK_Api.setHost(host);
            Log.e(TAG, "初始化摄像头成功");
        } catch (Exception e) {
            Log.e(TAG, "初始化摄像头失败");
        }
    }

    public String getVer() {
        return ver;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
