/*
 * Lists the air-energy devices of the current gateway, read from the local DB through DBManager,
 * with an icon and label per row. Tapping a row opens AirEnergyDetailedFragment in edit mode with
 * the device as a parcelable. The title's font_settingBtn opens the same fragment in add mode with
 * empty id and name. After a save or delete, the detail screen pops back to this fragment's
 * back-stack entry, found by class name.
 */
package com.dalravex.assistance.my.airenergy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.squareup.okhttp.Request;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.OkHttpClientManager;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.IconStyleEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.FontUtil;

import java.util.List;

public class AirEnergyListFragment extends BaseTitleFragment implements View.OnClickListener {
    private Unbinder unbinder;
    /**
     * Backing data for ListDeviceAdapter and onItemClick; both index it directly, so row positions
     * match list positions.
     */
    private List<DevicesEntity> list_device;
    private ListDeviceAdapter adapterDeviceLv;
    @BindView(R.id.listView)
    ListView listView;
    private DBManager dbManager;
    private ZytCore zytCore;
    /**
     * Resolves each device's custom icon code to an icon glyph and colour in getView.
     */
    private FontUtil fontUtil;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getZytInfo().getGwID();
        dbManager = AppContext.getDBManager();
        zytCore = AppContext.getZytCore();
        fontUtil = AppContext.getFontUtil();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_airenergy_list, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("空气能设置");
        font_settingBtn.setVisibility(View.VISIBLE);
        font_settingBtn.setOnClickListener(this);
        adapterDeviceLv = new ListDeviceAdapter();
        String gwid = AppContext.getZytInfo().getGwID();
        // The adapter is attached only when the DB returns a list, because getCount calls size on
        // list_device.
        list_device = dbManager.getAirEnergyDevices(gwid);
        if (list_device != null) {
            listView.setAdapter(adapterDeviceLv);
        }
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(int position) {
        DevicesEntity device = list_device.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        bundle.putBoolean("isAdd", false);
        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, AirEnergyDetailedFragment.class.getName(), bundle);
    }

    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_font_setting:
                Bundle bundle = new Bundle();
                bundle.putString("devicesID", "");
                bundle.putString("name", "");
                bundle.putBoolean("isAdd", true);
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, AirEnergyDetailedFragment.class.getName(), bundle);
                break;
        }

    }


    /**
     * ListView加载数据
     */
    private class ListDeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_device.size();
        }

        @Override
        public Object getItem(int position) {
            return list_device.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.encode_listview_item, null);
                holder.tv_font_encode_setting = (TextView) convertView.findViewById(R.id.tv_font_encode_setting);
                holder.tv_label_encode_setting = (TextView) convertView.findViewById(R.id.tv_label_encode_setting);
                holder.cb_encode_setting = (CheckBox) convertView.findViewById(R.id.cb_encode_setting);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IconStyleEntity item = fontUtil.getDevicesIcon(list_device.get(position).getCustom_icon());
            holder.tv_font_encode_setting.setText(fontUtil.getIcon(item.getNews_image()));
            holder.tv_font_encode_setting.setTypeface(TypefaceUtil.getFontTypeface());
            holder.tv_font_encode_setting.setTextColor(fontUtil.getColor(item.getDef_color()));
            holder.tv_label_encode_setting.setText(list_device.get(position).getLabel());
            holder.cb_encode_setting.setChecked(false);
            return convertView;
        }

        /**
         * Holds the three child views so findViewById runs once per inflated row.
         */
        private class ViewHolder {
            TextView tv_font_encode_setting;
            TextView tv_label_encode_setting;
            CheckBox cb_encode_setting;
        }
    }

    /**
     * Posts gwid to the getHeatpump endpoint asynchronously; a non-null response only shows a
     * toast, and an error is only logged.
     */
    private void getBindInf(String gwid) {
        String serviceURL = "http://api.example/HeatPump/getHeatpump";
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("gwid", gwid);
        OkHttpClientManager.Param[] params = {param1};
        OkHttpClientManager.postAsyn(serviceURL,
                new OkHttpClientManager.ResultCallback<AirEngergyInf>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("Stone", "onError(AirEnergyListFragment.java:109)-->>");

                    }

                    @Override
                    public void onResponse(AirEngergyInf response) {
                        if (response != null) {
                            ToastUtil.showMessage(getActivity(), "成功");
                        }
                    }
                }, params);
    }
}
