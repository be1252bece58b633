/*
 * Puts a layout resource id into a new argument Bundle for a CaptureFragment, which replaces any
 * arguments it had. It also declares the callback that reports a decode as either a bitmap with
 * its text or a failure.
 */
package com.dalravex.assistance.libzxing.commom;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 二维码扫描工具：扫描结果回调，及为CaptureFragment指定定制界面
 */
public class CodeUtils {

    public static final String LAYOUT_ID = "layout_id";

    /**
     * 为CaptureFragment设置定制化的界面布局（布局中须有id为preview_view的SurfaceView）
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /**
     * 解析二维码结果
     */
    public interface AnalyzeCallback {

        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
