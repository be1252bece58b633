/*
 * Adds no behaviour to its parent: each of the three constructors forwards its arguments
 * unchanged, and the (Context, AttributeSet) one is the one layout inflation calls.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放加载提示文字（录像播放界面布局中使用），与commom.widget.ProgressDialog相同
 */
public class ProgressDialog extends com.dalravex.assistance.commom.widget.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
