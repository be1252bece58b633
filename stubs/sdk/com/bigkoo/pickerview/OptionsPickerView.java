// Stand-in for the Android-PickerView library's one-column options picker: a dialog with a title,
// one NumberPicker over the items and 取消/确定 buttons; 确定 reports the picked index.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder mBuilder;
    private List<String> mItems;
    private int mSelected;

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<String> items) {
        mItems = items;
    }

    public void setSelectOptions(int option1) {
        mSelected = option1;
    }

    public void show() {
        Context context = mBuilder.mContext;
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(mBuilder.mOutSideCancelable);

        final NumberPicker picker = new NumberPicker(context);
        picker.setDisplayedValues(mItems.toArray(new String[0]));
        picker.setMinValue(0);
        picker.setMaxValue(mItems.size() - 1);
        picker.setValue(mSelected);
        picker.setWrapSelectorWheel(false);

        TextView title = new TextView(context);
        title.setText(mBuilder.mTitle);

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = picker.getValue();
                dialog.dismiss();
                mBuilder.mListener.onOptionsSelect(mSelected, 0, 0, v);
            }
        });

        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar);
        content.addView(picker);
        dialog.setContentView(content);
        dialog.show();
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private String mTitle;
        private boolean mOutSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        // The three look settings below are taken and left out: the plain NumberPicker keeps
        // its own divider, colours and text size.
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
