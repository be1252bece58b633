/*
 * Returns the width in pixels of the default display behind the given activity's window.
 */
package com.dalravex.assistance.commom;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 界面相关配置
 */
public class AppConfig {

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
