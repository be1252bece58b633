/*
 * Returns the icon font held by the FontUtil that AppContext provides.
 */
package com.dalravex.assistance.commom.util;

import android.graphics.Typeface;

import com.dalravex.assistance.commom.AppContext;

/**
 * 图标字体
 */
public class TypefaceUtil {

    public static Typeface getFontTypeface() {
        return AppContext.getFontUtil().getmTypeface();
    }
}
