/*
 * EditText that shows a delete icon on its right while it holds text, and empties itself when that
 * icon is tapped. It listens to its own text changes to toggle the icon, so clearing the text also
 * hides it again.
 */
package com.dalravex.assistance.commom.widget.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalravex.assistance.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示删除图标，点击清空
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon needs bounds before it can be drawn as a compound drawable; a square of the
        // text size matches the height of one line.
        mClearDrawable = getResources().getDrawable(R.drawable.ic_delete);
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot (index 2) changes; the left, top and bottom drawables are passed
        // back as they were.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only on release, only while the icon shows, and only when x falls in the
        // right padding area that holds the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
