/*
 * Talks to the gateway over the local network. Each call builds a URL from a LAN IP, the shared
 * server port and a service path, sends it, and either turns the JSON reply into an
 * HttpMessageEntity or, for the config download, returns the body text. saveEquipment,
 * downloadConfig and removeEquipment read the gateway IP from the ZytInfo held by the assistance
 * manager, so it must be set first; gatewayUploadConfig takes the IP as an argument. saveEquipment
 * posts a form body itself, while the other calls go through HttpHelper.getRequest as a GET with
 * query parameters and an empty token, and every method disconnects in finally.
 */
package com.dalravex.assistance_core.httphelper;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;
import com.solrono.assistance.GlobalEntity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网关局域网设备配置接口：http://网关内网IP:SERVER_PORT/service/...
 * 网关回复 {"success":true|false,"message":"..."}，配置下载直接返回配置XML
 */
public class DevicesHttp {

    private static final String TAG = "DevicesHttp";
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile DevicesHttp mDevicesHttp;
    private HttpHelper mHttpHelper;

    private DevicesHttp() {
        this.mHttpHelper = HttpHelper.getInstance();
    }

    public static DevicesHttp getInstance() {
        if (mDevicesHttp == null) {
            synchronized (DevicesHttp.class) {
                if (mDevicesHttp == null) {
                    mDevicesHttp = new DevicesHttp();
                }
            }
        }
        return mDevicesHttp;
    }

    private String getUrl(String gwIP, String path) {
        return "http://" + gwIP + ":" + GlobalEntity.getSERVER_PORT() + "/service/" + path;
    }

    private String getGatewayIP() {
        // Read on every call, so a changed gateway IP takes effect on the next request.
        return AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getmGwLocalhostIP();
    }

    /**
     * 保存设备（添加或修改），参数按表单原样提交（label等由调用者编码）
     *
     * @return 设备名称，失败返回""
     */
    public String saveEquipment(HashMap<String, Object> params) {
        String url = getUrl(getGatewayIP(), "equipment/save");
        // Joins the entries as key=value pairs separated by '&', in HashMap iteration order;
        // values are appended with their toString text and are not URL-encoded here.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        LogUtil.e("saveEquipment", url + " " + sb);
        HttpURLConnection conn = null;
        String name = "";
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body must be fully written and closed before readMessage, because
            // getResponseCode is what completes the request.
            OutputStream os = conn.getOutputStream();
            os.write(sb.toString().getBytes("UTF-8"));
            os.close();
            HttpMessageEntity entity = readMessage(conn);
            // On success the gateway's message holds the device name; a failure reply, a non-200
            // status or a missing message all leave name as "".
            if (entity != null && entity.mSuccess && entity.mMessageContent != null) {
                name = entity.mMessageContent;
            }
        } catch (Exception e) {
            // Any network or JSON error is only logged, so the caller also gets "".
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return name;
    }

    /**
     * 下载网关配置
     *
     * @param clientID 客户端ID
     * @return 配置XML，失败返回""
     */
    public String downloadConfig(String clientID) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("clientid", clientID);
        String url = getUrl(getGatewayIP(), "config/download");
        Log.e("downloadConfig", "url=" + url);
        // clientid goes into the query string with an empty token header; nothing is sent until
        // getResponseCode below. If getRequest returned null, that call throws, and the catch
        // turns it into an empty result.
        HttpURLConnection conn = mHttpHelper.getRequest(url, paramMap, "");
        InputStream is = null;
        String str = "";
        try {
            // Only a 200 reply is read; any other status returns "".
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                str = mHttpHelper.inputStreamToString(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return str;
    }

    /**
     * 删除设备
     *
     * @param name 设备名称
     */
    public HttpMessageEntity removeEquipment(String name) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("name", name);
        // Returns null when the status is not 200 or the request fails, so callers must check for
        // null before reading mSuccess.
        return request(getUrl(getGatewayIP(), "equipment/remove"), paramMap);
    }

    /**
     * 通知网关将配置上传到云端
     *
     * @param gwIP 网关内网IP
     */
    public HttpMessageEntity gatewayUploadConfig(String gwIP) {
        // Sends an empty parameter map, so the request is just the path on the given IP.
        return request(getUrl(gwIP, "config/upload"), new HashMap<String, Object>());
    }

    /**
     * Shared GET path for replies in the success/message JSON form. It returns null on a non-200
     * status or on any exception, and it always disconnects.
     */
    private HttpMessageEntity request(String url, HashMap<String, Object> paramMap) {
        LogUtil.e(TAG, "url=" + url);
        HttpURLConnection conn = mHttpHelper.getRequest(url, paramMap, "");
        HttpMessageEntity entity = null;
        try {
            entity = readMessage(conn);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return entity;
    }

    /**
     * 读取网关回复，非200返回null
     */
    private HttpMessageEntity readMessage(HttpURLConnection conn) throws Exception {
        // Checked first so that an error body is never handed to the JSON parser.
        if (conn.getResponseCode() != 200) {
            return null;
        }
        InputStream is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        is.close();
        LogUtil.e(TAG, str);
        // A body that does not parse, or parses to null, raises an exception that the callers
        // catch. getBooleanValue gives false when success is missing, so an incomplete reply
        // counts as failure, and message may be null.
        JSONObject object = JSON.parseObject(str);
        HttpMessageEntity entity = new HttpMessageEntity();
        entity.mSuccess = object.getBooleanValue("success");
        entity.mMessageContent = object.getString("message");
        return entity;
    }
}
