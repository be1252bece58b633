/*
 * ListView adapter that draws each SettingData as a name/value row. It hands a row tap to an
 * OnSettingClickListener, together with the row position and the whole list.
 */
package com.dalravex.assistance.control.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravex.assistance.R;

import java.util.List;

/**
 * 大金空调设置列表（模式、风速、温度），点击一行交给监听者弹出选择框
 */
public class LvAdapterDaikinAir extends BaseAdapter {

    private Context context;
    private List<SettingData> list;
    private OnSettingClickListener onSettingClickListener;

    public LvAdapterDaikinAir(Context context, List<SettingData> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnSettingClickListener(OnSettingClickListener onSettingClickListener) {
        this.onSettingClickListener = onSettingClickListener;
    }

    // 选择后刷新列表
    public void setList(List<SettingData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is read directly on every call.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change if rows move.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when ListView offers no recycled view; the holder kept in the tag
        // saves the findViewById lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_daikin_air, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.daikin_setting_name);
            viewHolder.tvValue = convertView.findViewById(R.id.daikin_setting_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SettingData data = list.get(i);
        viewHolder.tvName.setText(data.getSettingName());
        viewHolder.tvValue.setText(data.getSettingValue());
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first tap; the list passed on is the
                // adapter's current one.
                onSettingClickListener.onSetting(i, list);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvValue;
    }

    /**
     * 点击设置项：position 0模式，1风速，2温度
     */
    public interface OnSettingClickListener {
        void onSetting(int position, List<SettingData> datas);
    }
}
