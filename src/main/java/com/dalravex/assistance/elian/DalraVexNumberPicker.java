/*
 * A NumberPicker with no added behaviour; only the attribute constructor exists, which suits
 * layout inflation.
 */
package com.dalravex.assistance.elian;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 日期、时间选择用的滚动选择器
 */
public class DalraVexNumberPicker extends NumberPicker {

    public DalraVexNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
