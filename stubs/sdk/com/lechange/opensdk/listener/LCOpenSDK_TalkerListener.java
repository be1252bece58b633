// Stand-in for the camera SDK: what a talk (phone to camera audio) session reports.
package com.lechange.opensdk.listener;

public class LCOpenSDK_TalkerListener {

    public void onTalkResult(String code, int type) {
    }

    public void onTalkPlayReady() {
    }
}
