// Stand-in for the camera SDK: Wi-Fi configuration of a new camera. It sends nothing over the air
// and so never hears a camera answer: start and stop are only logged (tag "LCOpenSDK_ConfigWifi")
// and the handler gets no pairing result; callers then find the camera by polling its online state.
package com.lechange.opensdk.configwifi;

import android.os.Handler;
import android.util.Log;

public class LCOpenSDK_ConfigWifi {

    private static final String TAG = "LCOpenSDK_ConfigWifi";

    public static void configWifiStart(String deviceId, String ssid, String password,
                                       String capabilities, Handler handler) {
        Log.i(TAG, "configWifiStart " + deviceId + " " + ssid + " " + capabilities);
    }

    public static void configWifiStop() {
        Log.i(TAG, "configWifiStop");
    }
}
