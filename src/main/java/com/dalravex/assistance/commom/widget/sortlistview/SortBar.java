/*
 * Vertical strip that draws a sorted list of letters in equal-height cells and maps a finger's y
 * position to one of them. While touching, each change of cell notifies the listener, shows the
 * letter in the optional dialog TextView and highlights that cell. Lifting the finger clears the
 * highlight and hides the dialog. The field choose holds the highlighted cell index (-1 for none),
 * which onDraw paints in the lighter color.
 */
package com.dalravex.assistance.commom.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class SortBar extends View {
    private List<String> list_letters;
    /**
     * -1 means no cell is highlighted.
     */
    private int choose = -1;
    private Paint paint;
    private TextView tvDialog;
    private OnTouchLetterChangeListener letterChangeListener;

    public void setTvDialog(TextView tvDialog) {
        this.tvDialog = tvDialog;
    }

    public SortBar(Context context) {
        super(context);
    }

    public SortBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public SortBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        if (list_letters == null || list_letters.size() == 0) {
            return;
        }
        // Integer division; for example, a 540 px view holding 27 letters gives 20 px cells.
        int cellHeight = viewHeight / list_letters.size();
        for (int i = 0; i < list_letters.size(); i++) {
            //画笔设置
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#336598"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(33);//px
            if (i == choose) {//选中
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // Centers the text horizontally by subtracting half its measured width from the view's
            // midline.
            float xPos = viewWidth / 2 - paint.measureText(list_letters.get(i)) / 2;
            // The cell's vertical middle is used as the text baseline; for example, cell height 20
            // and i = 2 give 50.
            float yPos = cellHeight * i + cellHeight / 2;
            canvas.drawText(list_letters.get(i), xPos, yPos, paint);

            // The reset keeps the highlight color and fake bold from carrying over to later
            // letters, because every attribute is set again at the top of the loop.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (list_letters == null || list_letters.size() == 0) {
            return super.dispatchTouchEvent(event);
        }
        boolean isConsumed;
        float yPos = event.getY();//获取触屏的Y坐标
        // Scales y to a cell index; for example, y = 300 in a 600 px view with 26 letters gives
        // 13. A touch above or below the view yields an out-of-range index, which the check below
        // ignores.
        int index = (int) (yPos / getHeight() * list_letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Clears the background to fully transparent when the finger lifts.
                setBackground(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (tvDialog != null) {
                    tvDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // The listener fires only when the touched cell changes, so moving within one cell
                // does not repeat it.
                if (choose != index && index >= 0 && index < list_letters.size()) {
                    if (letterChangeListener != null) {
                        letterChangeListener.onTouchLetterChange(list_letters.get(index));
                    }
                    if (tvDialog != null) {
                        tvDialog.setText(list_letters.get(index));
                        tvDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Every event is consumed once letters are set, so the bar keeps receiving the whole
        // gesture.
        isConsumed = true;
        return isConsumed;
    }

    public void setList_letters(List<String> list_letters) {
        if (list_letters != null) {
            // Sorts the caller's list in place: digits before A–Z by compareTo, with "#" last.
            Collections.sort(list_letters, new LetterComparator());
            this.list_letters = list_letters;
            invalidate();
        }
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener onTouchLetterChangeListener) {
        // Null is ignored, so an existing listener cannot be cleared this way.
        if (onTouchLetterChangeListener != null) {
            this.letterChangeListener = onTouchLetterChangeListener;
        }
    }

    public interface OnTouchLetterChangeListener {
        void onTouchLetterChange(String letter);
    }
}
