/*
 * Custom view that draws a 270-degree track and a value arc inside a centred square, with minus
 * and plus labels near the bottom. Each setter redraws at once. A touch released in the lower
 * third reports AREA_DOWN for the left half or AREA_UP for the right half to the listener,
 * together with the current value. The view never changes the value itself; the listener decides
 * and calls setValue.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 表盘进度：270°圆弧显示 value/maxValue，底部左“-”（区域2）右“+”（区域3）两个按钮
 */
public class DialProgress extends View {

    public static final int AREA_DOWN = 2;
    public static final int AREA_UP = 3;

    /**
     * Canvas angles run clockwise from three o'clock, so starting at 135 and sweeping 270 runs
     * from bottom-left to bottom-right and leaves the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private int mMaxValue = 100;
    private int mValue;
    private Paint mArcPaint;
    private Paint mTextPaint;
    private RectF mRect = new RectF();
    private OnClickButtonListener mListener;

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(32 * density);
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
        invalidate();
    }

    public void setValue(int value) {
        this.mValue = value;
        invalidate();
    }

    public void setOnClickButtonListener(OnClickButtonListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mArcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Insetting by the full stroke width keeps the thick round caps inside the view. For
        // example, 300x200 px at density 2 gives a stroke of 20 and a 160 px square from (70,20)
        // to (230,180).
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        mRect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        mArcPaint.setColor(Color.parseColor("#55FFFFFF"));
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        // Skipped when the maximum is zero or negative, which would divide by zero.
        if (mMaxValue > 0) {
            // The value is clamped to 0..max before scaling. For example, 30 of 100 sweeps 81
            // degrees, and 150 sweeps the full 270.
            float sweep = SWEEP_ANGLE * Math.max(0, Math.min(mValue, mMaxValue)) / mMaxValue;
            mArcPaint.setColor(Color.parseColor("#FFFFB300"));
            canvas.drawArc(mRect, START_ANGLE, sweep, false, mArcPaint);
        }
        // Labels sit an eighth of the rect height above its bottom and a quarter of its width in
        // from each side.
        float y = mRect.bottom - mRect.height() / 8;
        canvas.drawText("-", mRect.left + mRect.width() / 4, y, mTextPaint);
        canvas.drawText("+", mRect.right - mRect.width() / 4, y, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN must be consumed, or the matching ACTION_UP is not delivered to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                // 只响应底部的两个按钮区域
                if (event.getY() > getHeight() * 2 / 3 && mListener != null) {
                    int area = event.getX() < getWidth() / 2 ? AREA_DOWN : AREA_UP;
                    // The int value is passed as the float endValue.
                    mListener.onClickButton(area, mValue);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnClickButtonListener {
        void onClickButton(int area, float endValue);
    }
}
