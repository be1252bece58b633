/*
 * Shows a list of values taken from a string array chosen by the "setting" argument, and lets the
 * user tick rows, with at most four ticks kept at least four positions apart on a 24-step circle.
 * onCreate reads the mode, the title and the settings bean owned by the hosting
 * VentilatorSettingActivity. onViewCreated seeds the ticks from the bean's comma-separated start
 * times and builds the adapter. The confirm button, shown only in "starttime" mode, writes the
 * sorted ticks back into that shared bean. back() then tells the host through
 * OnButtonPressListener and pops this fragment.
 */
package com.dalravex.assistance.control.devices.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ValueListFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    /**
     * Row labels; the adapter holds this same list.
     */
    private List<String> getDatas;
    private VentilatorSettingActivity mActivity;
    /**
     * Owned by the activity and edited in place, so changes are seen by the host without copying.
     */
    private VentilatorSettingBean settingDatas;

    private DataAdapter adapter;

    private String settingMode;
    private String title;
    private OnButtonPressListener mListener; //回调

    /**
     * Smallest allowed distance between two ticked positions; a distance of 3 or less is rejected.
     */
    private int taktTime = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Both casts throw ClassCastException unless the host activity is a
        // VentilatorSettingActivity.
        mActivity = (VentilatorSettingActivity) this.getActivity();
        mListener = (OnButtonPressListener) getActivity();

        // Arguments must supply "setting"; otherwise settingMode stays null and the switch in
        // getData throws NullPointerException.
        if (bundle != null) {
            settingMode = bundle.getString("setting", "");
            title = bundle.getString("title", "参数设置");
        }

        settingDatas = mActivity.getSettingBean();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_value_list, container, false);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only in "starttime" mode does the title bar get a confirm button wired to onClick.
        if ("starttime".equals(settingMode)) {
            label_settingBtn.setText("确定");
            label_settingBtn.setVisibility(View.VISIBLE);
            label_settingBtn.setOnClickListener(this);
        }

        titleTextV.setText(title);
        listView = (ListView) view.findViewById(R.id.value_setting);
        listView.setOnItemClickListener(this);
        String startTimes = settingDatas.getStartTime();
        List<Integer> seleteds = new ArrayList<Integer>();
        // An empty string yields no ticks; "0,8,16" ticks positions 0, 8 and 16. Each piece must
        // parse as an integer or Integer.valueOf throws.
        if (!"".equals(startTimes)) {
            String[] arryStartTime = startTimes.split(",");
            for (int i = 0; i < arryStartTime.length; i++) {
                seleteds.add(Integer.valueOf(arryStartTime[i]));
            }
        }


        getDatas = getData(settingMode);

        // The adapter keeps this list itself, so it becomes the live selection that onItemClick
        // and onClick read and change.
        adapter = new DataAdapter(getDatas, getActivity(), seleteds);


        listView.setAdapter(adapter);
    }

    @Override
    public void back() {
        // The host ignores the item value, so 0 is passed.
        mListener.onOKButtonPressed(0);
        getFragmentManager().popBackStack();
    }

    /**
     * Maps the mode to a string-array resource; an unrecognised mode returns an empty list and the
     * screen shows no rows.
     */
    private List<String> getData(String settingMode) {
        List<String> datas = new ArrayList<String>();
        switch (settingMode) {
            case "space":
                String[] spaces = getResources().getStringArray(R.array.room_area);
                datas = changeDatas(spaces);
                break;
            case "model":
                String[] models = getResources().getStringArray(R.array.device_model);
                datas = changeDatas(models);
                break;
            case "runtime":
                String[] runtimes = getResources().getStringArray(R.array.runtime);
                datas = changeDatas(runtimes);
                break;
            case "starttime":
                String[] startTimes = getResources().getStringArray(R.array.start_time);
                datas = changeDatas(startTimes);
                break;
            case "fun_level":
                String[] funs = getResources().getStringArray(R.array.fun_speed);
                datas = changeDatas(funs);
                break;
        }
        return datas;
    }

    /**
     * Copies the array into a growable ArrayList, element by element, in order.
     */
    private List<String> changeDatas(String[] datas) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < datas.length; i++) {
            list.add(datas[i]);
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping a ticked row just unticks it, with no limit or spacing check.
        if (adapter.isItemSelected(position)) {
            adapter.removeSelected(position);
        } else {
            List<Integer> selected = adapter.getSeleteds();
            // A fifth tick is refused with a message.
            if (selected.size() == 4) {
                ToastUtil.showMessage(getActivity(), "只能设置4个开启时间");
                return;
            }
            // Distance is measured around a 24-step circle: if the direct gap d exceeds 12, the
            // wrap-around gap 24 - d is tested instead. Picks 22 and 1 give d = 21, wrap gap 3,
            // rejected; 2 and 6 give 4, accepted; 2 and 5 give 3, rejected.
            for (int i = 0; i < selected.size(); i++) {
                int d = Math.abs(selected.get(i) - position);
                if (d > 12) {
                    if (24 - d < taktTime) {
                        ToastUtil.showMessage(getActivity(), "设置开启时间需间隔大于3小时");
                        return;
                    }
                } else {
                    if (d < taktTime) {
                        ToastUtil.showMessage(getActivity(), "设置开启时间需间隔大于3小时");
                        return;
                    }
                }
            }
            adapter.addSelected(position);
        }
        // Redraws the rows so the check images match the new selection.
        adapter.notifyDataSetChanged();
    }


    /**
     * Stores a value into the bean field that matches the mode; an unrecognised mode changes
     * nothing.
     */
    private void setData(String settingMode, String data) {
        switch (settingMode) {
            case "space":
                settingDatas.setRoomArea(data);
                break;
            case "model":
                settingDatas.setDeviceModel(data);
                break;
            case "runtime":
                settingDatas.setRuntime(data);
                break;
            case "starttime":
                settingDatas.setStartTime(data);
                break;
            case "fun_level":
                settingDatas.setFunSpeed(data);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_settingBtn:

                // Sorts the adapter's live list in place into ascending order. Picks made as 16,
                // 0, 8 are written as "0,8,16", and no picks write an empty string, which
                // onViewCreated reads back as no ticks.
                List<Integer> times = adapter.getSeleteds();
                Collections.sort(times, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1.compareTo(o2);
                    }
                });
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < times.size(); i++) {
                    if(i!=0){
                        sb.append(",");
                    }
                    sb.append(times.get(i));
                }
                settingDatas.setStartTime(sb.toString());

                Log.e("Stone", "onClick(ValueListFragment.java:220)-->>"+settingDatas.toString());
                // Saving also ends with back(), so the host is notified and this fragment popped.
                back();
                break;
        }
    }


    /**
     * Adapter over the labels; the tick state is a list of row positions rather than a flag per
     * row.
     */
    private class DataAdapter extends BaseAdapter {

        private List<String> datas;
        private Context context;
        private List<Integer> seleteds;

        public DataAdapter(List<String> datas, Context context, List<Integer> seleteds) {
            this.datas = datas;
            this.context = context;
            this.seleteds = seleteds;
        }

        public void addSelected(int position) {
            seleteds.add(position);
        }

        /**
         * Taking an Integer makes remove(Object) drop the matching value; with an int it would
         * call remove(int) and drop whatever sits at that index.
         */
        public void removeSelected(Integer position) {
            if (seleteds.contains(position)) {
                seleteds.remove(position);
            }
        }

        public boolean isItemSelected(int position) {
            return seleteds.contains(position);
        }

        public List<Integer> getSeleteds() {
            return seleteds;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public String getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        /**
         * Reuses a recycled row and its ViewHolder from the tag, inflating item_setting only when
         * no row is passed in.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(),R.layout.item_setting,null);
                viewHolder.checkecImage = (ImageView) convertView.findViewById(R.id.setting_checked);
                viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.setting_label);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both branches set the image, because a recycled row still shows the state of the row
            // it last displayed.
            if(seleteds.contains(position)){
                viewHolder.checkecImage.setImageResource(R.mipmap.single_checked);
            }else {
                viewHolder.checkecImage.setImageResource(R.mipmap.single_unchecked);
            }
            viewHolder.tvLabel.setText(datas.get(position));
            return convertView;
        }

        private class ViewHolder {
            private ImageView checkecImage ;
            private TextView tvLabel ;
        }
    }

    /**
     * Implemented by the host activity, which is called each time this fragment is left through
     * back().
     */
    public interface OnButtonPressListener {
        void onOKButtonPressed(int item);
    }
}
