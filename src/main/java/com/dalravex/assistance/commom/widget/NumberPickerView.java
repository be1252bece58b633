/*
 * Vertical wheel that draws strings from an array around a selected index: five rows are visible,
 * with one extra row above and one below for scrolling. Dragging adds up a pixel offset and moves
 * the index by whole rows each time the offset passes half a row, stopping at the ends of the
 * array. Releasing snaps the offset back to zero. The chosen string is read with
 * getContentByCurrValue.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：上下拖动选择一个显示值，当前值居中加粗
 */
public class NumberPickerView extends View {

    private static final int SHOW_COUNT = 5;

    private String[] mDisplayedValues = new String[0];
    private int mValue;
    private float mScrollOffset;
    private float mLastY;
    private Paint mPaint;
    private float mTextSize;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void refreshByNewDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        // Keeps the index if it is still in range and otherwise resets it to the first entry. With
        // an empty array the index is 0 and getContentByCurrValue throws.
        if (mValue >= displayedValues.length) {
            mValue = 0;
        }
        mScrollOffset = 0;
        invalidate();
    }

    /**
     * No range check is made here; value must be a valid index before getContentByCurrValue is
     * called.
     */
    public void setValue(int value) {
        mValue = value;
        mScrollOffset = 0;
        invalidate();
    }

    public String getContentByCurrValue() {
        return mDisplayedValues[mValue];
    }

    private float getItemHeight() {
        // For example, a 250 px tall view gives 50 px rows.
        return (float) getHeight() / SHOW_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // i runs from -3 to 3: the five visible rows plus one row at each edge that partly scrolls
        // into view.
        for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
            int index = mValue + i;
            if (index < 0 || index >= mDisplayedValues.length) {
                continue;
            }
            if (i == 0) {
                mPaint.setColor(Color.parseColor("#FF333333"));
                mPaint.setTextSize(mTextSize * 1.2f);
            } else {
                mPaint.setColor(Color.parseColor("#FFAAAAAA"));
                mPaint.setTextSize(mTextSize);
            }
            // Subtracting half of descent plus ascent centres the glyphs on the row line, and
            // mScrollOffset moves every row with the finger.
            float y = centerY + i * itemHeight + mScrollOffset - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mDisplayedValues[index], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the gesture while the wheel is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 向下拖动选中上一个值，向上拖动选中下一个值
                while (mScrollOffset > itemHeight / 2 && mValue > 0) {
                    mValue--;
                    mScrollOffset -= itemHeight;
                }
                while (mScrollOffset < -itemHeight / 2 && mValue < mDisplayedValues.length - 1) {
                    mValue++;
                    mScrollOffset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                break;
        }
        // Returns true for every event, so this view keeps the whole gesture.
        return true;
    }
}
