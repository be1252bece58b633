/*
 * Copies the display's pixel width, height and density into static fields. The fields stay 0 until
 * initDisplayOpinion runs, so call it with any Context before reading them.
 */
package com.dalravex.assistance.libzxing.commom;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 二维码扫描库初始化：记录屏幕尺寸，扫描框按它计算
 */
public class ZXingLibrary {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
