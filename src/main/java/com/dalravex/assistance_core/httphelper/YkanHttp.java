/*
 * Calls the infrared code library over HTTP GET and maps each JSON reply onto a bean class. Each
 * public method builds its own parameter map, and request adds the appid and deviceid from
 * YkanSDKManager, appends the method name to HOST, sends it with an empty token, and returns the
 * body only on status 200. parse then converts that body with fastjson, so a failed request and an
 * unparseable body both reach the caller as null. registerDevice discards the reply.
 */
package com.dalravex.assistance_core.httphelper;

import com.alibaba.fastjson.JSON;
import com.dalravex.assistance_core.manager.YkanSDKManager;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.yaokanbean.BrandsByTypeBean;
import com.dalravex.assistance_core.yaokanbean.DeviceTypeBean;
import com.dalravex.assistance_core.yaokanbean.RemoteDetailsBean;
import com.dalravex.assistance_core.yaokanbean.RemoteMatchedBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 遥控云红外码库接口，身份为YkanSDKManager的appId和deviceId
 */
public class YkanHttp {

    private static final String TAG = "YkanHttp";
    /**
     * Method names are appended directly, so this base must end with a slash.
     */
    private static final String HOST = "http://api.example/ykan/";
    /**
     * Created lazily with double-checked locking; volatile makes the built instance visible across
     * threads.
     */
    private static volatile YkanHttp mYkanHttp;
    private HttpHelper mHttpHelper;

    private YkanHttp() {
        this.mHttpHelper = HttpHelper.getInstance();
    }

    public static YkanHttp getInstance() {
        if (mYkanHttp == null) {
            synchronized (YkanHttp.class) {
                if (mYkanHttp == null) {
                    mYkanHttp = new YkanHttp();
                }
            }
        }
        return mYkanHttp;
    }

    /**
     * 注册设备
     */
    public void registerDevice() {
        // Only the request is made; the body returned by request is ignored.
        request("registerDevice", new HashMap<String, Object>());
    }

    /**
     * 获取设备类型
     */
    public DeviceTypeBean getDeviceType() {
        return parse(request("getDeviceType", new HashMap<String, Object>()), DeviceTypeBean.class);
    }

    /**
     * 获取设备类型下的品牌
     *
     * @param t 设备类型ID
     */
    public BrandsByTypeBean getBrandsByType(int t) {
        HashMap<String, Object> paramMap = new HashMap<>();
        // The int is boxed and later sent as its decimal text through String.valueOf.
        paramMap.put("t", t);
        return parse(request("getBrandsByType", paramMap), BrandsByTypeBean.class);
    }

    /**
     * 获取品牌下的遥控器型号
     *
     * @param bid   品牌ID
     * @param t     设备类型ID
     * @param model 型号过滤
     * @param v     版本
     * @param zip   是否压缩
     */
    public RemoteMatchedBean getModelRemoteMatched(int bid, int t, String model, int v, int zip) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("bid", bid);
        paramMap.put("t", t);
        paramMap.put("model", model);
        paramMap.put("v", v);
        paramMap.put("zip", zip);
        return parse(request("getModelRemoteMatched", paramMap), RemoteMatchedBean.class);
    }

    /**
     * 获取遥控器编码
     *
     * @param rid 遥控器ID
     * @param zip 是否压缩
     */
    public RemoteDetailsBean getRemoteDetails(String rid, int zip) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("rid", rid);
        // rid is a string while bid and t above are ints; all of them become query text in the
        // same way.
        paramMap.put("zip", zip);
        return parse(request("getRemoteDetails", paramMap), RemoteDetailsBean.class);
    }

    /**
     * Null in gives null out, and a parse exception is logged and also gives null, so callers
     * cannot tell the two cases apart.
     */
    private <T> T parse(String str, Class<T> clazz) {
        if (str == null) {
            return null;
        }
        try {
            return JSON.parseObject(str, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求接口，非200返回null
     */
    private String request(String method, HashMap<String, Object> paramMap) {
        YkanSDKManager ykanSDKManager = YkanSDKManager.getInstance();
        // Both values are written into the caller's map, which is changed in place; each public
        // method passes a fresh map, so no entries carry over.
        paramMap.put("appid", ykanSDKManager.getAppId());
        paramMap.put("deviceid", ykanSDKManager.getDeviceId());
        // Parameters go into the query string, so getBrandsByType(7) requests HOST +
        // "getBrandsByType?" with t=7, appid and deviceid in HashMap order.
        HttpURLConnection conn = mHttpHelper.getRequest(HOST + method, paramMap, "");
        InputStream is = null;
        String str = null;
        try {
            // If getRequest returned null, this throws a NullPointerException, which the catch
            // logs while str stays null.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                str = mHttpHelper.inputStreamToString(is);
                LogUtil.e(TAG, method + "=" + str);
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
        // The body on a 200 reply, otherwise null.
        return str;
    }
}
