/*
 * Compound view that combines a filter field, a letter-grouped list and a letter bar for a list of
 * strings. updateData converts each non-empty string to pinyin and takes its first char as the
 * group letter (A–Z or 0–9, otherwise "#"). It then passes the distinct letters to the bar, sorts
 * the rows and shows them. Typing filters rows by substring of the original string, and touching a
 * letter scrolls to the first row of that group. A row tap is mapped back to the string's index in
 * the last list given to updateData and reported to the listener. list_filter decides which list
 * the shown positions refer to.
 */
package com.dalravex.assistance.commom.widget.sortlistview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SortView extends LinearLayout implements SortBar.OnTouchLetterChangeListener, AdapterView.OnItemClickListener, TextWatcher {
    private SortBar sortBar;
    private TextView tvDialog;
    private ListView lvContent;
    private ClearEditText etClear;

    private List<SortModel> list_sort;
    private List<SortModel> list_filter;
    private SortAdapter sortAdapter;
    private SortModelComparator comparator;

    /**
     * Kept so that taps can report indexes into the caller's list.
     */
    private List<String> list_data;

    private OnItemClickListener listener;

    public SortView(Context context) {
        super(context);
        initData(context);
        initView(context);
    }

    /**
     * Each constructor calls initData and initView. initData must run first so the adapter
     * exists when initView attaches it.
     */
    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initView(context);
    }

    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.sort_view, null);
        etClear = (ClearEditText) view.findViewById(R.id.et_clear);
        lvContent = (ListView) view.findViewById(com.dalravex.assistance.zyt.R.id.lv_content);
        tvDialog = (TextView) view.findViewById(R.id.tv_dialog);
        sortBar = (SortBar) view.findViewById(R.id.sort_bar);

        // The bar shows the touched letter in this dialog view.
        sortBar.setTvDialog(tvDialog);
        lvContent.setAdapter(sortAdapter);

        sortBar.setOnTouchLetterChangeListener(this);
        etClear.addTextChangedListener(this);
        lvContent.setOnItemClickListener(this);

        lvContent.setAdapter(sortAdapter);
        // The layout was inflated without a root, so it is added here as this view's single child.
        addView(view);
    }

    private void initData(Context context) {
        list_sort = new ArrayList<SortModel>();
        sortAdapter = new SortAdapter(list_sort, context);
        comparator = new SortModelComparator();
    }

    public void updateData(List<String> data) {
        if (data != null) {
            list_data = data;
            // Cleared in place, because the adapter was created in initData with this same list
            // object.
            list_sort.clear();
            // Resetting the filter makes row taps index list_sort until the text changes again.
            list_filter = null;
            List<String> list_letters = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (!data.get(i).isEmpty()) {
                    SortModel sortModel = new SortModel();
                    sortModel.setData(data.get(i));
                    //汉字转换成拼音
                    String pinyin = null;
                    HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                    try {
                        // Converts the string to pinyin with an empty separator between syllables.
                        pinyin = PinyinHelper.toHanYuPinyinString(data.get(i), format, "", true);
                    } catch (BadHanyuPinyinOutputFormatCombination pinyinOutputFormatCombination) {
                        pinyinOutputFormatCombination.printStackTrace();
                    }

                    //首字母
                    String primalLetter = pinyin.substring(0, 1).toUpperCase();
                    //判断是否是字母或数字
                    if (primalLetter.matches("[A-Z]") || primalLetter.matches("[0-9]")) {
                        sortModel.setPrimalLetter(primalLetter);
                        if (!list_letters.contains(primalLetter)) {
                            list_letters.add(primalLetter);
                        }
                    } else {
                        sortModel.setPrimalLetter("#");
                        if (!list_letters.contains("#")) {
                            list_letters.add("#");
                        }
                    }

                    // Rows are appended to list_sort, which is cleared at the start of each call.
                    list_sort.add(sortModel);
                }
            }
            // The bar sorts this letter list itself, with "#" last.
            sortBar.setList_letters(list_letters);
            // Sorting makes each letter's rows contiguous, which the adapter's header logic needs.
            // Collections.sort is stable, so rows within one group keep their input order.
            Collections.sort(list_sort, comparator);

            sortAdapter.updateData(list_sort);
        }
    }

    private void filterData(String filterStr) {
        // With empty text, list_filter becomes list_sort itself, so the full list is shown again.
        list_filter = new ArrayList<SortModel>();
        if (filterStr.isEmpty()) {
            list_filter = list_sort;
        } else {
            list_filter.clear();
            for (SortModel sortModel : list_sort) {
                String name = sortModel.getData();
                // Case-sensitive substring match on the original string, not on its pinyin.
                if (name.contains(filterStr)) {
                    list_filter.add(sortModel);
                }
            }
        }
        // Keeps the groups in letter order so the headers and the bar's jumps still line up.
        Collections.sort(list_filter, comparator);
        sortAdapter.updateData(list_filter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change re-filters the whole list_sort from scratch.
        filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTouchLetterChange(String letter) {
        // The letter's char is used as the section, matching the adapter's char-valued sections.
        // The result is -1 when no shown row has that letter, for example when the filter has
        // removed all of them.
        int position = sortAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            lvContent.setSelection(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name;
        // list_filter is null until a text change after the last updateData. The position is mapped through
        // whichever list is currently shown.
        if (list_filter == null) {
            name = list_sort.get(position).getData();
        } else {
            name = list_filter.get(position).getData();
        }
        // indexOf returns the first match, so duplicate strings always report the index of the
        // first occurrence.
        int location = list_data.indexOf(name);
        if (listener != null) {
            // The index is passed on even when no listener is set for it to reach; nothing is
            // reported in that case.
            listener.OnItemClick(view, location);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int location);
    }
}
