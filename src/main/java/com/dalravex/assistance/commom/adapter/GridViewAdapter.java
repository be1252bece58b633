/*
 * Shows icons, labels and optional status marks in a four-column grid of square cells. The
 * constructors store the lists, and init sizes each cell to a quarter of the screen width and pads
 * the lists with Devices_default entries so every row is full; getCount repeats that padding, so
 * lists swapped in through the setters are padded on the next count. getView builds or reuses one
 * cached View per position, hides padding cells and picks scene icons when there is no status list
 * and device icons otherwise. updateSingleRow redraws one visible cell in place, and isEnabled
 * keeps padding cells from being clicked.
 */
package com.dalravex.assistance.commom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance_core.dbbean.IconStyleEntity;
import com.dalravex.assistance_core.utils.FontUtil;

import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null means scene mode: no status marks are shown and icons are looked up as scene icons.
     */
    private List<String> status = null;
	private List<String> icons;
    private List<String> labels;
    private int height;
    private int subHeight;
    private FontUtil fontUtil;
    private static String TAG = "GridViewAdapter";
    private Typeface typeface;
    /**
     * Cached cell Views keyed by position as a string; entries are overwritten, not removed.
     */
    private HashMap<String, Object> viewHolders= new HashMap<String, Object>();


    /**
     * An Activity is required because init reads the screen size from its window manager.
     */
    public GridViewAdapter(Activity context, List<String> icons,
                           List<String> labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        init(context);
    }

    public GridViewAdapter(Activity context, List<String> icons,
                           List<String> labels, List<String> status) {
        this.status = status;
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        init(context);
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }


    private void init(Activity context) {
        fontUtil = FontUtil.getInstance(context);
        typeface = FontUtil.getInstance(context).getmTypeface();
        // 网格显示默认是4列，所有宽度如下
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        // Cell side in pixels: for a 1080 pixel wide screen, (1080 - 1.5) / 4 = 269.625, cast to
        // 269.
        height = (int) ((screenWidth - 1.5) / 4);
        subHeight = height / 5;
        addBlank();
    }

    // 补齐空白格子，使每行都是4个
    private void addBlank() {
        // Pads by 4 minus the remainder: 6 icons give 6 % 4 = 2, so 2 blanks are added and the
        // size becomes 8. The lists are changed in place, so the caller's lists grow too. Only
        // icons decides the count, so labels and status must be the same length as icons for the
        // positions to line up.
        int num = 0;
        switch (icons.size() % 4) {
            case 0:
                break;
            case 1:
                num = 3;
                break;
            case 2:
                num = 2;
                break;
            case 3:
                num = 1;
                break;
        }
        for (int i = 0; i < num; i++) {
            icons.add(GlobalVariable.Devices_default);
            labels.add(GlobalVariable.Devices_default);
            if (status != null) {
                status.add(GlobalVariable.Devices_default);
            }
        }

    }

    @Override
    public int getCount() {
        // Padding is checked again on every count; once the size is a multiple of 4 this adds
        // nothing.
        addBlank();
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the cached cell View stored under the position string, not data. It is null
        // if that position has not been built yet.
        return  viewHolders.get(position+"");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            // Each position keeps one View in viewHolders. When convertView is null, a cached view
            // that is not attached to a parent is reused and its holder and size are set again.
            if (viewHolders.containsKey(position + "")
                    && ((View) viewHolders.get(position + "")).getParent() == null) {
                convertView = (View) viewHolders.get(position + "");
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null, false);
                viewHolders.put(position + "", convertView);
            }

            holder.statusView = (TextView) convertView.findViewById(R.id.statusView);
            holder.font = (TextView) convertView.findViewById(R.id.font_item);
            holder.label = (TextView) convertView.findViewById(R.id.label_item);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(height,
                    height);
            // 设置整体宽度为一个格子宽度
            convertView.setLayoutParams(params);
            convertView.setTag(holder);
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
            // A recycled view keeps its holder tag and is now recorded as the cached view for this
            // position.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolders.put(position + "", convertView);
        }
        // A cell counts as padding if either its icon or its label is the default marker; its
        // label and icon are hidden so it shows as an empty square.
        if (icons.get(position).equals(GlobalVariable.Devices_default) ||
                labels.get(position).equals(GlobalVariable.Devices_default)) {
            viewHolder.label.setVisibility(View.GONE);
            viewHolder.font.setVisibility(View.GONE);
        } else {
            viewHolder.label.setVisibility(View.VISIBLE);
            viewHolder.font.setVisibility(View.VISIBLE);
            viewHolder.label.setText(labels.get(position));
            IconStyleEntity iconStyleEntity;
            if (status == null) {
                iconStyleEntity = fontUtil.getScenesIcon(icons.get(position));
            } else {
                iconStyleEntity = fontUtil.getDevicesIcon(icons.get(position));
            }
            // The style entry gives both the glyph name, turned into text drawn in the icon font,
            // and the colour name.
            viewHolder.font.setText(fontUtil.getIcon(iconStyleEntity
                    .getNews_image()));
            viewHolder.font.setTypeface(typeface);
            viewHolder.font.setTextColor(fontUtil.getColor(iconStyleEntity
                            .getDef_color())
            );
        }

        if (status == null) {
            // 判断状态
            viewHolder.statusView.setVisibility(View.GONE);
        } else if (status.get(position).equals(GlobalVariable.Devices_default)){
            viewHolder.statusView.setVisibility(View.GONE);
        } else {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            // The status string itself, such as open or binded_close, is looked up as a device
            // icon to draw the status mark.
            String newStatus = status.get(position);
            IconStyleEntity iconStyleEntity = fontUtil
                    .getDevicesIcon(newStatus);
            viewHolder.statusView.setText(fontUtil.getIcon(iconStyleEntity
                    .getNews_image()));
            viewHolder.statusView.setTypeface(typeface);
            String color = iconStyleEntity.getDef_color();
            viewHolder.statusView.setTextColor(fontUtil
                    .getColor(color));
        }

        return convertView;
    }


    /**
     * Redraws only if id lies between the first and last visible positions; the child index is
     * relative to the first visible one, so with positions 4 to 11 on screen, id 6 uses child 2
     * and id 12 is skipped.
     */
    public void updateSingleRow(GridView listView, int id) {
        if (listView != null) {
            // 得到第一个可显示控件的位置，
            int visiblePosition = listView.getFirstVisiblePosition();
            // 只有当要更新的view在可见的位置的时候才更新，不可见时，跳过不更新
            for (int i = visiblePosition, j = listView.getLastVisiblePosition(); i <= j; i++)
                if (id == i) {
                    // 得到要更新的item的view
                    View view = listView.getChildAt(id - visiblePosition);
                    // 调用adapter更新界面
                    getView(id, view, listView);
                    break;
                }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Padding cells report disabled, so clicks on them are ignored by the grid.
        if (icons.get(position).equals(GlobalVariable.Devices_default) ||
                labels.get(position).equals(GlobalVariable.Devices_default)) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    /**
     * Holds the three text views found in gridview_item, stored as the cell's tag.
     */
    class ViewHolder {
        TextView font;
        TextView label;
        TextView statusView;
    }

}
