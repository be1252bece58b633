// Stand-in for the camera SDK: talk (phone to camera audio). No audio goes anywhere: a talk
// request is logged (tag "LCOpenSDK_Talk") and reported ready, code "4", on the main thread, the
// way the window reports a started play.
package com.lechange.opensdk.media;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lechange.opensdk.listener.LCOpenSDK_TalkerListener;

public class LCOpenSDK_Talk {

    private static final String TAG = "LCOpenSDK_Talk";

    private static LCOpenSDK_TalkerListener sListener;

    public static void setListener(LCOpenSDK_TalkerListener listener) {
        sListener = listener;
    }

    public static void playTalk(String token, String deviceId) {
        Log.i(TAG, "playTalk " + deviceId);
        final LCOpenSDK_TalkerListener listener = sListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onTalkResult("4", 0);
                    listener.onTalkPlayReady();
                }
            });
        }
    }

    public static void stopTalk() {
        Log.i(TAG, "stopTalk");
    }
}
