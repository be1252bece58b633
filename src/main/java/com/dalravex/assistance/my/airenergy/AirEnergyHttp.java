/*
 * Lazily creates a single instance that wraps HttpHelper for heat-pump requests. getInfoAirEnergy
 * sends the gateway id through HttpHelper.getRequest, blocks the calling thread until the reply
 * arrives, and parses a 200 body into AirLoginBean with a shared Gson.
 */
package com.dalravex.assistance.my.airenergy;

import com.google.gson.Gson;
import com.dalravex.assistance_core.httphelper.HttpHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class AirEnergyHttp {
    private static volatile AirEnergyHttp mAirEnergyHttp;
    private HttpHelper mHttpHelper;
    private static Gson gson = new Gson();

    private AirEnergyHttp() {
        mHttpHelper = HttpHelper.getInstance();
    }

    /**
     * Double-checked locking on a volatile field makes every caller get the same instance, even on
     * the first concurrent calls.
     */
    public static AirEnergyHttp getInstance() {
        if (mAirEnergyHttp == null) {
            synchronized (AirEnergyHttp.class) {
                if (mAirEnergyHttp == null) {
                    mAirEnergyHttp = new AirEnergyHttp();
                }
            }
        }

        return mAirEnergyHttp;
    }

    public AirLoginBean addAirEnergy(String gwid, String sid) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("gwid", gwid);
        args.put("sid", sid);
        return null;
    }

    /**
     * Returns null for any status other than 200 and for any exception, including a parse failure
     * or a null connection from getRequest. The finally block closes the stream and disconnects in
     * every case.
     */
    public AirLoginBean getInfoAirEnergy(String gwid) {
        String serviceURL = "http://api.example/HeatPump/GetMonitorDetail";
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("gwid", gwid);
        AirLoginBean loginBean = null;
        HttpURLConnection conn = mHttpHelper.getRequest(serviceURL, args, "");
        InputStream is = null;
        try {
            int code = conn.getResponseCode();
            if (code == 200) {
                is = conn.getInputStream();
                String responsStr = mHttpHelper.inputStreamToString(is);
                loginBean = gson.fromJson(responsStr, AirLoginBean.class);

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

        return loginBean;
    }

}
