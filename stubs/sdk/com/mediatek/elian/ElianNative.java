// Stand-in for the Wi-Fi smart-config library (a native library in the original). Nothing is sent
// over the air: the calls are logged (tag "ElianNative"), so a device only joins if something
// else hands it the settings.
package com.mediatek.elian;

import android.util.Log;

public class ElianNative {

    private static final String TAG = "ElianNative";

    /** There is no native library behind this stand-in, so loading always succeeds. */
    public static boolean LoadLib() {
        return true;
    }

    public void InitSmartConnection(String target, int authMode, int encryption) {
        Log.i(TAG, "InitSmartConnection " + target + " " + authMode + " " + encryption);
    }

    public void StartSmartConnection(String ssid, String password, String custom) {
        Log.i(TAG, "StartSmartConnection " + ssid + " " + custom);
    }

    public void StopSmartConnection() {
        Log.i(TAG, "StopSmartConnection");
    }
}
