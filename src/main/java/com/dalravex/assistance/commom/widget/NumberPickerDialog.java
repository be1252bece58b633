/*
 * Shows a popup holding a NumberPickerView that scrolls through a list of strings, with cancel and
 * confirm buttons. The context must be an AppCompatActivity, since it is cast both to read the
 * window width for sizing and to dim the activity window. showAtLocation sets the window alpha to
 * 0.5, and onDismiss, registered in the constructor, sets it back to 1 however the popup closes.
 * Confirm passes the selected string to OnPickListener and dismisses; cancel only dismisses.
 */
package com.dalravex.assistance.commom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppConfig;

import java.util.List;

/**
 * 数字选择弹窗
 */

public class NumberPickerDialog extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Backing list for the picker; setValue finds positions in it, so it must hold the same values
     * the picker shows.
     */
    private List<String> list_datas;

    /**
     * view
     */
    private NumberPickerView pickerView;
    private TextView tv_label_apart;

    /**
     * context
     */
    private Context context;

    /**
     * listener
     */
    private OnPickListener listener;

    public NumberPickerDialog(Context context, List<String> datas) {
        super(context);
        this.context = context;
        this.list_datas = datas;
        init(context);
        setOnDismissListener(this);
    }


    /**
     * 初始化视图
     */
    private void init(Context context) {
        // The white background together with focusable and outside-touchable lets an outside tap
        // or the back key close the popup.
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.number_picker_view);
        // Width is the full window width, and height is two-thirds of that width, not of the
        // window height.
        this.setHeight(AppConfig.getWindowWidth((Activity) context) * 2 / 3);
        this.setWidth(AppConfig.getWindowWidth((Activity) context));
        View view = View.inflate(context, R.layout.dialog_water_heating, null);
        pickerView = ButterKnife.findById(view, R.id.picker_water_heating);
        tv_label_apart = ButterKnife.findById(view, R.id.tv_label_apart);
        Button btn_picker_cancel = ButterKnife.findById(view, R.id.btn_picker_cancel);
        Button btn_picker_certain = ButterKnife.findById(view, R.id.btn_picker_certain);
        btn_picker_cancel.setOnClickListener(this);
        btn_picker_certain.setOnClickListener(this);
        // The picker is given an array copy of the list.
        String[] datas = list_datas.toArray(new String[list_datas.size()]);
        pickerView.refreshByNewDisplayedValues(datas);
        setContentView(view);
    }


    /**
     * 设置默认值
     */
    public void setValue(String value) {
        // An unknown value is ignored and the current selection stays; with duplicates the first
        // match is selected.
        if (list_datas.indexOf(value) != -1) {
            pickerView.setValue(list_datas.indexOf(value));
        }
    }

    public String getValue() {
        // Returns the same string that the confirm button passes on.
        return pickerView.getContentByCurrValue();
    }

    public void setLabel(String label) {
        tv_label_apart.setText(label);
    }

    public void setData(List<String> data) {
        // Replaces both the lookup list and the picker contents, so setValue works on the new
        // values.
        list_datas = data;
        String[] datas = data.toArray(new String[data.size()]);
        pickerView.refreshByNewDisplayedValues(datas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_picker_cancel:
                dismiss();
                break;
            case R.id.btn_picker_certain:
                String cur_value = pickerView.getContentByCurrValue();
                if (listener != null) {
                    listener.onPick(cur_value);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The activity window behind the popup is dimmed to half opacity.
        WindowManager.LayoutParams lp = ((AppCompatActivity) context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((AppCompatActivity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        // Runs for every dismissal, whether by cancel, confirm or an outside tap, so the window
        // always returns to full opacity.
        WindowManager.LayoutParams lp = ((AppCompatActivity) context).getWindow().getAttributes();
        lp.alpha = 1f;
        ((AppCompatActivity) context).getWindow().setAttributes(lp);
    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    /**
     * 传递选中的值
     */
    public interface OnPickListener {
        void onPick(String value);
    }
}
