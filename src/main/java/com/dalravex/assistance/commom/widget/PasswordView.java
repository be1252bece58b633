/*
 * Collects a six-digit code from an on-screen keypad and shows each entered digit in its own slot.
 * The constructors inflate one layout, wire the six slot views and a twelve-key grid, and add the
 * inflated tree as this view's child. Grid clicks drive all input: digit keys fill the next slot
 * and append to password, and the backspace key hides the last slot and drops the last character.
 * currentIndex tracks the last filled slot so the slots and the buffer stay in step. Callers read
 * the result with getPassword, reset with cleanPassword, and learn that six digits are in through
 * OnInputFinishListener.
 */
package com.dalravex.assistance.commom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.assistance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定義密碼輸入框
 */

public class PasswordView extends LinearLayout {
    //盛放圖片
    private TextView[] imgs;
    /**
     * Holds exactly the digits whose slots are showing, so its length is always currentIndex + 1.
     */
    private StringBuffer password = new StringBuffer();
    /**
     * Index of the last filled slot: -1 means nothing is entered, 5 means all six slots are
     * filled.
     */
    private int currentIndex = -1;
    private GridView gridView;
    //數據源
    private List<String> valueList;
    //接口，需要傳遞密碼時實現
    private OnInputFinishListener onInputFinishListener;

    public PasswordView(Context context) {
        super(context);
        initView(context);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        ViewGroup view_group = (ViewGroup) View.inflate(context, R.layout.passwordview, null);
        gridView = (GridView) view_group.findViewById(R.id.password_keyboard);
        initList(view_group);
        KeyboardAdapter adapter = new KeyboardAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Keys map by position to valueList: 0–8 are "1"–"9", 9 is the blank key, 10 is
                // "0" and 11 is backspace, so this branch takes every digit key.
                if (position < 11 && position != 9) {  //点击0~9按钮
                    // The guard keeps ++currentIndex within 0..5; once six digits are in, further
                    // digit taps add nothing.
                    if (currentIndex >= -1 && currentIndex < 5) { //判断输入位置————要小心数组越界
                        imgs[++currentIndex].setVisibility(View.VISIBLE);
                        imgs[currentIndex].setText(valueList.get(position));
                        password = password.append(valueList.get(position));
                    }
                    // This check runs after every digit tap, so while six digits are shown each
                    // further digit tap calls inputFinish again.
                    if (imgs[5].getVisibility() == View.VISIBLE) {  //判断是否输入完毕，并有接口传递数据给使用者
                        if (onInputFinishListener != null) {
                            onInputFinishListener.inputFinish();
                        }
                    }
                } else {
                    if (position == 11) { //点击退格键
                        // Equivalent to currentIndex >= 0, so backspace on an empty entry does
                        // nothing. Example: after "12", currentIndex 1 hides slot 1, removes '2'
                        // and leaves currentIndex at 0.
                        if (currentIndex - 1 >= -1) { //判断是否删除完毕————要小心数组越界
                            // Only hides the slot; its old digit text stays until the next entry
                            // overwrites it or cleanPassword clears it.
                            imgs[currentIndex].setVisibility(View.INVISIBLE);
                            password.deleteCharAt(currentIndex);
                            currentIndex--;
                        }
                    }
                }
            }
        });
        this.addView(view_group);
    }

    private void initList(ViewGroup view_group) {
        imgs = new TextView[6];
        //密码显示框
        imgs[0] = (TextView) view_group.findViewById(R.id.img_zero);
        imgs[1] = (TextView) view_group.findViewById(R.id.img_one);
        imgs[2] = (TextView) view_group.findViewById(R.id.img_two);
        imgs[3] = (TextView) view_group.findViewById(R.id.img_three);
        imgs[4] = (TextView) view_group.findViewById(R.id.img_four);
        imgs[5] = (TextView) view_group.findViewById(R.id.img_five);
        //数字键盘
        valueList = new ArrayList<>();
        // The order here fixes the key positions: 1–9, then blank, 0 and "<<"; the click handler
        // and getView both rely on these positions.
        for (int i = 1; i < 10; i++) {
            valueList.add(String.valueOf(i));
        }
        valueList.add("");
        valueList.add(String.valueOf(0));
        valueList.add("<<");
    }

    class ViewHolder {
        TextView btnKey;
    }


    class KeyboardAdapter extends BaseAdapter {
        private int width;
        private int height;
        private Context context;

        public KeyboardAdapter(Context context) {
            this.context = context;

            // Requires an Activity context; any other context fails this cast with
            // ClassCastException.
            Activity activity = (Activity) context;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取页面宽高
            // Each key is sized from the whole screen. Example: a 1080×1920 display gives keys 360
            // px wide and 174 px tall (1920 / 11 rounded down).
            width = dm.widthPixels / 3;                                     //设置控件宽为屏幕的三分之一
            height = dm.heightPixels / 11;
        }

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_password_keyboard, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                viewHolder.btnKey = (TextView) convertView.findViewById(R.id.btn_key);
                viewHolder.btnKey.setLayoutParams(params);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.btnKey.setText(valueList.get(position));
            // The blank key is shown plain white and disabled; the click handler also skips
            // position 9.
            if (position == 9) {
                viewHolder.btnKey.setBackgroundColor(Color.WHITE);
                viewHolder.btnKey.setEnabled(false);
            }
            return convertView;
        }
    }

    /**
     * 接口，需要传递密码时实现
     */
    public interface OnInputFinishListener {
        void inputFinish();
    }

    public String getPassword() {
        return password.toString();
    }

    /**
     * Resets both the buffer and currentIndex so the next digit goes into slot 0 again, and clears
     * and hides every slot.
     */
    public void cleanPassword() {
        password.setLength(0);
        currentIndex = -1;
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setText("");
            imgs[i].setVisibility(INVISIBLE);
            imgs[i].setInputType(InputType.TYPE_NULL);
        }
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

}
