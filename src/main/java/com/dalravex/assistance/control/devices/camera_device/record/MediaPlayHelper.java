/*
 * Static helper that sets the fullscreen window flag on an activity, which hides the status bar.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 播放界面辅助
 */
public class MediaPlayHelper {

    /**
     * 隐藏状态栏，全屏播放
     */
    public static void setFullScreen(Activity activity) {
        // Passing the same value as the mask turns on only the fullscreen bit.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
