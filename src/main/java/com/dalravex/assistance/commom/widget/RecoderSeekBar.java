/*
 * SeekBar whose touch input can be switched off with setCanTouchAble; touch stays enabled until
 * that is called with false.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class RecoderSeekBar extends SeekBar {

    private boolean canTouchAble=true;

    public RecoderSeekBar(Context context) {
        super(context);
    }

    public RecoderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecoderSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event without passing it to SeekBar, so the thumb cannot be
        // dragged and the parent does not receive the touch either.
        if(!canTouchAble){
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setCanTouchAble(boolean canTouchAble) {
        this.canTouchAble = canTouchAble;
    }
}
