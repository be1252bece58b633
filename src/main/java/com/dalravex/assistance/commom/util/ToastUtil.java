package com.dalravex.assistance.commom.util;

import android.content.Context;
import android.widget.Toast;

import com.dalravex.assistance.commom.AppContext;

/**
 * 提示信息
 */
public class ToastUtil {

    public static void showMessage(String msg) {
        showMessage(AppContext.getInstance(), msg);
    }

    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showMessageLong(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_LONG);
    }
}
