/*
 * Bitmap-based slider with mLengthValue discrete steps. init reads images and numbers from XML
 * attributes, falls back to default images, then flushState places the thumb for mValue. Touches
 * near the thumb drag it, and on release the position snaps to the nearest step, mValue is updated
 * and the listener is called. onDraw paints the background, tiles the line image up to the thumb
 * and draws the normal or pressed thumb; the view measures itself to the background image's size.
 */
package com.dalravex.assistance.commom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalravex.assistance.R;

/**
 * 自定義滑動條
 */

public class RangeBar extends View {
    private Bitmap mPressedBitmap;
    private Bitmap mSelectBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mLineBitmap;
    private Paint mPaint;
    private float mSelectBitmap_left;
    private OnRangeBarChangeListener mListener;
    private int mValue = 0;//初始值
    private int mLengthValue = 10;//滑动条长度
    private boolean isDown = false;
    private boolean ispressed;
    private int firstX, lastX;

    public RangeBar(Context context) {
        super(context);
        init(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            // getIndex returns a position within R.styleable.RangeBar, so the numbers below follow
            // that array's attribute order.
            int itemId = ta.getIndex(i);
            // getIndex returns only attributes actually set in XML. The -1 fallbacks therefore
            // apply only when an attribute is present without a resource. Images left out of XML
            // get their defaults after the loop.
            if (itemId == 0) {//背景图
                int backgroundId = ta.getResourceId(itemId, -1);
                if (backgroundId == -1)
                    backgroundId = R.mipmap.windows_background_image;

                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);

            } else if (itemId == 5) {//初始值
                mValue = ta.getInt(itemId, 0);
            } else if (itemId == 1) {//滑动条长度
                mLengthValue = ta.getInt(itemId, 10);
            } else if (itemId == 4) {//滑块图
                int selectId = ta.getResourceId(itemId, -1);
                if (selectId == -1)
                    selectId = R.mipmap.select_image;

                mSelectBitmap = BitmapFactory.decodeResource(getResources(), selectId);

            } else if (itemId == 3) {//按下时的滑块图
                int pressedId = ta.getResourceId(itemId, -1);
                if (pressedId == -1)
                    pressedId = R.mipmap.pressed_image;

                mPressedBitmap = BitmapFactory.decodeResource(getResources(), pressedId);

            } else if (itemId == 2) {//进度条图
                int lineId = ta.getResourceId(itemId, -1);
                if (lineId == -1)
                    lineId = R.mipmap.line_image;

                mLineBitmap = BitmapFactory.decodeResource(getResources(), lineId);

            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        ta.recycle();
        if (mBackgroundBitmap == null)
            mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.windows_background_image);
        if (mSelectBitmap == null)
            mSelectBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.select_image);
        if (mPressedBitmap == null)
            mPressedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pressed_image);
        if (mLineBitmap == null)
            mLineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.line_image);

        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        flushState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景
        canvas.drawBitmap(mBackgroundBitmap, 0, 0, mPaint);

        // Tile count is (thumb left + a quarter of the pressed thumb width) / line width,
        // truncated. Example: left 108, pressed width 40 and line width 10 give 11.8, so tiles j =
        // 0..11 start at x = 10, 20, … 120.
        if (isDown) {
            //绘制选中的进度条
            for (int j = 0; j < ((mSelectBitmap_left) + mPressedBitmap.getWidth() / 4) / mLineBitmap.getWidth(); j++) {
                canvas.drawBitmap(mLineBitmap, mPressedBitmap.getWidth() / 4 + mLineBitmap.getWidth() * j, 0, mPaint);
            }
        } else {
            for (int j = 0; j < ((mSelectBitmap_left) + mPressedBitmap.getWidth() / 4) / mLineBitmap.getWidth(); j++) {
                canvas.drawBitmap(mLineBitmap, mPressedBitmap.getWidth() / 4 + mLineBitmap.getWidth() * j, 0, mPaint);
            }
        }

        if (isDown)
            canvas.drawBitmap(mPressedBitmap, mSelectBitmap_left, 0, mPaint);
        else
            canvas.drawBitmap(mSelectBitmap, mSelectBitmap_left, 0, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the background bitmap alone decides the measured size.
        setMeasuredDimension(mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Stops parents such as scrolling containers from taking over a gesture once it reaches
        // this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:    //按下
                lastX = firstX = (int) event.getX();
                // A touch grabs the thumb only within 50 px either side of its left edge; touches
                // elsewhere leave it in place.
                if (firstX > mSelectBitmap_left - 50 && firstX < mSelectBitmap_left + 50) {
                    ispressed = true;
                }
                isDown = true;
                break;
            case MotionEvent.ACTION_MOVE:   //移动
                // Moves are ignored until the finger is more than 5 px from where it went down;
                // lastX is not updated inside that dead zone, so the first accepted move includes
                // it.
                if (Math.abs(event.getX() - firstX) > 5 && ispressed) {
                    int dis = (int) (event.getX() - lastX);
                    lastX = (int) event.getX();
                    mSelectBitmap_left += dis;
                }
                break;
            case MotionEvent.ACTION_UP: {//抬起
                // Step length is the distance the thumb's left edge can travel divided by the step
                // count. Example: background 400 px, pressed thumb 40 px and 10 steps give 36 px;
                // a left of 100 becomes 100 / 36 + 0.5 = 3.28, so mValue is 3 and the left edge
                // snaps to 108.
                float itemLenght = (mBackgroundBitmap.getWidth() + 0f - (mPressedBitmap.getWidth() + 0f)) / (mLengthValue + 0f);
                mValue = (int) ((mSelectBitmap_left) / itemLenght + 0.5f);
                mSelectBitmap_left = mValue * itemLenght;
                // Called on every release, whether or not the thumb was grabbed.
                if (mListener != null)
                    mListener.onValueListener(this, mValue);

                isDown = false;
                break;
            }
        }
        // Redraws only while the thumb is grabbed; after the release has been drawn, ispressed is
        // cleared for the next gesture.
        if (ispressed) {
            flushView();
            if (!isDown)
                ispressed = false;
        }
        return true;
    }

    private void flushView() {
        // Clamps the thumb's left edge to 0..(background width − pressed width) so the thumb stays
        // inside the background.
        int maxLeft = mBackgroundBitmap.getWidth() - mPressedBitmap.getWidth();
        mSelectBitmap_left = mSelectBitmap_left > 0 ? mSelectBitmap_left : 0;
        mSelectBitmap_left = mSelectBitmap_left < maxLeft ? mSelectBitmap_left : maxLeft;
        invalidate();
    }

    private void flushState() {
        float itemLenght = (mBackgroundBitmap.getWidth() + 0f - (mPressedBitmap.getWidth() + 0f)) / (mLengthValue + 0f);
        // Uses the same step length as the release handling, so a set value lands where a drag to
        // it would snap.
        mSelectBitmap_left = mValue * itemLenght;
        flushView();
    }

    /**
     * 设置当前值
     */
    public void setValue(int value) {
        // The value is stored as given; outside 0..mLengthValue the thumb is pinned to an end
        // while getValue still returns the number passed.
        mValue = value;
        flushState();
    }

    /**
     * 获取当前值
     */
    public int getValue() {
        return mValue;
    }

    /**
     * 设置监听器
     */
    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public interface OnRangeBarChangeListener {
        void onValueListener(RangeBar rb, int value);
    }
}
