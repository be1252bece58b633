/*
 * Sends all logging through Log.e, using String.valueOf so that a null message logs as "null".
 */
package com.dalravex.assistance_core.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
