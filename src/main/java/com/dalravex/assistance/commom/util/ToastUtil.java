/*
 * Shows toasts from any thread by posting the Toast to a Handler on the main looper. The shorter
 * overloads default to the application context from AppContext and to a short duration.
 */
package com.dalravex.assistance.commom.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalravex.assistance.commom.AppContext;

/**
 * 提示信息：可在任何线程调用（设置和绑定的回复来自推送线程），提示在主线程显示
 */
public class ToastUtil {

    public static void showMessage(String msg) {
        showMessage(AppContext.getInstance(), msg);
    }

    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final String msg, final int duration) {
        // Because the toast is posted, it appears only after this method returns, even when the
        // call is made on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public static void showMessageLong(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_LONG);
    }
}
