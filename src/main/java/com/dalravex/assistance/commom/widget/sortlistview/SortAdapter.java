/*
 * Backs the letter-grouped list with SortModel rows, showing each row's text plus a letter header
 * on the first row of its group only. A section here is not an array index but the char value of a
 * row's primal letter. getSectionForPosition returns that char, and getPositionForSection scans
 * for the first row whose upper-cased first char matches it. Headers come out right only when the
 * list is sorted so that each letter's rows are contiguous. getSections returns null, so no
 * section labels are supplied.
 */
package com.dalravex.assistance.commom.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalravex.assistance.R;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list_model;
    private Context context;

    public SortAdapter(List<SortModel> list_model, Context context) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 rather than failing.
        if (list_model != null) {
            this.list_model = list_model;
        } else {
            this.list_model = new ArrayList<>();
        }
    }

    public void updateData(List<SortModel> list_model) {
        // Null is ignored and the current list stays shown.
        if (list_model != null) {
            this.list_model = list_model;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list_model.size();
    }

    @Override
    public Object getItem(int position) {
        return list_model.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, null);
            vh.tv_primal_letter = (TextView) convertView.findViewById(R.id.tv_primal_letter);
            vh.tv_sort_name = (TextView) convertView.findViewById(R.id.tv_sort_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        //根据当前的position获取分类的首字母asc
        int section = getSectionForPosition(position);
        //如果当前位置 == 该分类首个字母的位置，则说明是第一个
        if (position == getPositionForSection(section)) {
            vh.tv_primal_letter.setVisibility(View.VISIBLE);
            vh.tv_primal_letter.setText(list_model.get(position).getPrimalLetter());
        } else {
            vh.tv_primal_letter.setVisibility(View.GONE);
        }

        vh.tv_sort_name.setText(list_model.get(position).getData());

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first matching index. For example, with rows lettered A, A,
        // B, B and section 'B' (66), it returns 2; it returns -1 when no row matches.
        for (int i = 0; i < list_model.size(); i++) {
            String sortStr = list_model.get(i).getPrimalLetter();
            //不区分大小写
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char as an int, for example "A" → 65 and "#" → 35. This value is not
        // upper-cased, unlike the comparison in getPositionForSection.
        return list_model.get(position).getPrimalLetter().charAt(0);
    }

    class ViewHolder {
        TextView tv_primal_letter;
        TextView tv_sort_name;
    }
}
