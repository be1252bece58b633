/*
 * SeekBar whose touch handling can be switched off. After setClick(false) every touch is refused,
 * so the user cannot drag it, while setProgress from code still works.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 可禁止拖动的SeekBar
 */
public class MySeekBar extends SeekBar {

    private boolean isClick = true;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClick) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
