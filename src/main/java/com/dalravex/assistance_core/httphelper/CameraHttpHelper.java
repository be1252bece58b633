/*
 * Builds requests for the camera open platform. getService_url gives the base address that a
 * method name is appended to, getSystem produces the signed system block from the camera manager's
 * credentials, and getRequest opens a POST connection and writes the JSON body. A caller signs its
 * parameter string with getSystem, serializes the whole request, passes it to getRequest, and
 * reads the reply from the returned connection through inputStreamToString.
 */
package com.dalravex.assistance_core.httphelper;

import android.util.Log;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance_core.camerabean.RequestBean;
import com.dalravex.assistance_core.manager.CameraManager;
import com.dalravex.assistance_core.utils.UUIDUtil;
import com.lechange.opensdk.api.LCOpenSDK_Api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 摄像头开放平台请求：JSON以POST发送，system段带签名
 */
public class CameraHttpHelper {

    /**
     * Created eagerly and holds no state, so one shared instance serves every caller.
     */
    private static CameraHttpHelper mCameraHttpHelper = new CameraHttpHelper();

    public static CameraHttpHelper getInstance() {
        return mCameraHttpHelper;
    }

    /**
     * 接口地址，方法名直接拼在后面
     */
    public String getService_url() {
        return "https://" + LCOpenSDK_Api.getHost() + "/openapi/";
    }

    /**
     * 签名：md5("参数,time:时间,nonce:随机串,appSecret:密钥")
     */
    public RequestBean.SystemBean getSystem(String paramsSign) {
        CameraManager cameraManager = AppContext.getZytCore().getmCameraManager();
        // In seconds, not milliseconds; the same value goes into both the body and the signed
        // string, so the two always match.
        long time = System.currentTimeMillis() / 1000;
        // A fresh random nonce on each call, also placed in both the body and the signed string.
        String nonce = UUIDUtil.getUUID();
        RequestBean.SystemBean system = new RequestBean.SystemBean();
        system.setVer(cameraManager.getVer());
        system.setAppId(cameraManager.getAppid());
        system.setTime(time);
        system.setNonce(nonce);
        // paramsSign must already be the caller's formatted parameter text; for example "a:1" at
        // time 100 with nonce n is hashed as "a:1,time:100,nonce:n,appSecret:" followed by the
        // secret.
        system.setSign(UUIDUtil.MD5(paramsSign + ",time:" + time + ",nonce:" + nonce + ",appSecret:" + cameraManager.getAppsecret()));
        return system;
    }

    /**
     * 写入请求体；连接失败时照样返回连接，由getResponseCode报出IOException
     */
    public HttpURLConnection getRequest(String url, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // try-with-resources closes the body stream even if the write throws.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(data.getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The error is only logged; conn is null only if opening failed, otherwise the partly
            // prepared connection is returned.
            Log.e("CameraHttpHelper", "getRequest " + e);
        }
        return conn;
    }

    public String inputStreamToString(InputStream is) throws IOException {
        return HttpHelper.getInstance().inputStreamToString(is);
    }
}
