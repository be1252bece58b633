/*
 * Behaves as a normal ViewPager, except that an IllegalArgumentException thrown while deciding
 * whether to intercept a touch is logged and treated as not intercepting.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 看图用的ViewPager：缩放手势中偶发的多指事件异常（pointerIndex out of range）在此吞掉
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e("PhotoViewPager", "onInterceptTouchEvent: " + e.getMessage());
            // Returning false hands the event on to the child view instead of the pager.
            return false;
        }
    }
}
