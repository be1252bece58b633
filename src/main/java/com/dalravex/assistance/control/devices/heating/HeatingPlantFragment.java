/*
 * Shows one heating device as a list of lines, each with an on/off switch, a current temperature
 * and a set-temperature picker. Above the list sit a master switch and a master picker, which send
 * their commands with the line value "255". On resume the lines are read one at a time: onResume
 * asks for the first, and each report reaching updateUI refreshes its row through the adapter and
 * asks for the next. Once the last line has been requested, master_sw is applied to the master
 * switch. Pull-to-refresh downloads the config on a worker thread and posts REFRESH to a
 * main-looper handler, which reloads the lines from the database into the list.
 */
package com.dalravex.assistance.control.devices.heating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.NumberPickerDialog;
import com.dalravex.assistance.control.devices.AbstraceEqtFragment;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httphelper.DevicesHttp;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeatingPlantFragment extends AbstraceEqtFragment {
    @BindView(R.id.lv_water_heating)
    ListView lv_water_heating;
    @BindView(R.id.btn_water_heating)
    Button btn_water_heating;
    @BindView(R.id.sw_water_heating)
    SwitchCompat sw_water_heating;
    @BindView(R.id.tv_master_on_off)
    TextView tv_master_on_off;
    @BindView(R.id.sr_water_heating)
    SwipeRefreshLayout sr_water_heating;
    private Unbinder unbinder;
    /**
     * Index into list_dev_apart of the line whose status was last requested in the read chain.
     */
    private int count = 0;
    /**
     * Cleared when the read chain starts, set true in upStatus when any line reports ON and set by
     * a touch on the master switch. It is applied to the master switch once the last line has been
     * read.
     */
    private boolean master_sw = false;
    /**
     * Lines loaded from the database. A refresh replaces this list, so the adapter's own reference
     * is reassigned along with it.
     */
    private List<DevicesExtParamEntity> list_dev_apart = new ArrayList<>();//所有回路
    /**
     * Picker values built in initData and shared by the master dialog and the row dialog.
     */
    private List<String> list_temp;
    /**
     * Master temperature picker. Rows use the adapter's separate lv_dialog.
     */
    private NumberPickerDialog dialog;

    private String device_uuid;
    private String gateway_uuid;

    private LvAdapterWaterHeating adapter;

    @Override
    public int showType() {
        return 2;
    }

    @Override
    public boolean isRead() {
        return false;
    }
    @Override
    public boolean isSingle() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so that REFRESH, posted from the download thread, is handled on
        // the UI thread.
        handler= new WaterHeatingHandler(Looper.getMainLooper());
        // Has to run first: the adapter takes list_dev_apart, and both dialogs take list_temp,
        // which is null until initData builds it.
        initData();
        adapter = new LvAdapterWaterHeating(getActivity(), list_dev_apart);
        dialog = new NumberPickerDialog(getActivity(), list_temp);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching, then added to the container by hand. Binding happens here,
        // so the @BindView fields are set before onViewCreated uses them.
        View view = inflater.inflate(R.layout.dev_water_heating_fragment, container, false);
        showBackBtn(true);
        unbinder = ButterKnife.bind(this, view);
        container.addView(view);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText(getDevicesEntity().getLabel());
        lv_water_heating.setAdapter(adapter);
        iconSetting.setVisibility(View.VISIBLE);
        // The settings icon opens HeatingPlantAddActivity, passing the device as a parcelable
        // inside a bundle under "data".
        iconSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicesEntity device = getDevicesEntity();
                Intent intent = new Intent(getActivity(),HeatingPlantAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("device", device);
                intent.putExtra("data", bundle);
                getActivity().startActivity(intent);
            }
        });

        btn_water_heating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The master picker is anchored at the bottom of this fragment's root view.
                dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                dialog.setLabel("总开关");
            }
        });

        dialog.setListener(new NumberPickerDialog.OnPickListener() {
            @Override
            public void onPick(String cur_value) {
                btn_water_heating.setText(cur_value);
                dialog.setValue(cur_value);
                // The master controls send the line value "255" instead of a single line, and the
                // number without ℃, as the row picker does.
                ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_TEMP, HA_ATTRID_E.HA_ATTRID_SET_TEMP, cur_value.substring(0, 4), "255");
                // Only copies the picked text onto visible rows whose button is enabled. Each line
                // gets the value through the "255" command, not through a command of its own.
                adapter.setPicker(lv_water_heating, cur_value);
            }
        });

        sw_water_heating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Runs both for touches and for setChecked from updateUI. Either way the master
                // controls follow the switch and the button text resets to "---".
                btn_water_heating.setEnabled(checked);
                tv_master_on_off.setEnabled(checked);
                btn_water_heating.setText("---");
                // Only a real touch sends a command and pushes the state onto the rows.
                // Programmatic changes just update the master controls.
                if (compoundButton.isPressed()) {
                    master_sw = checked;
                    adapter.setSwStatus(lv_water_heating, checked);
                    if (checked) {
                        ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON), "255");
                    } else {
                        ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF), "255");
                    }
                }
            }
        });
        sr_water_heating.setColorSchemeResources(R.color.blue, R.color.green,
                R.color.yellow, R.color.red);
        sr_water_heating.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The download runs on a worker thread. An empty config leaves the stored data as
                // is, but the list is still reloaded from the database.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread because it is a network download.
                        String config=DevicesHttp.getInstance().downloadConfig(AppContext.getZytInfo().getClientID());
                        if (!config.isEmpty()){
                            ConfigEntity configEntity=new ConfigEntity();
                            configEntity.init(config,AppContext.getZytInfo().getGwID());
                            configEntity.writeData();
                        }
                        // The reload happens on the handler, because the list and views may only
                        // be touched on the UI thread.
                        handler.sendEmptyMessage(REFRESH);
                    }
                }).start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        label_settingBtn.performClick();
        // Requests the status of the first line only, and each report in updateUI requests the
        // next. A device without lines is not read.
        count = 0;
        master_sw = false;
        if (!list_dev_apart.isEmpty()) {
            ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_READ,null,"",list_dev_apart.get(0).getExt_value());
        }
    }


    /**
     * 读取温控器状态
     */
    private void readAllStatus() {
        List<ProtocolMessage> list_send_msg = new ArrayList<>();
        for (int i = 0; i < list_dev_apart.size(); i++) {
            ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            ControlXML attributeMap = pm.getAttrEditable();
            attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_READ);
            attributeMap.setEqName(getDevicesEntity().getName());
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LINE, list_dev_apart.get(i).getExt_value());
            list_send_msg.add(pm);
        }
        AppContext.getZytCore().getmMessageManager().sendMessage(list_send_msg);
    }

    private void initData() {
        device_uuid = getDevicesEntity().getUuid();
        gateway_uuid = getDevicesEntity().getGateway_uuid();
        // Lines of this device on its gateway, keyed by the two uuids read just above.
        list_dev_apart = AppContext.getDBManager().getWaterParams(gateway_uuid, device_uuid);
        LogUtil.e("list_dev_apart", "" + list_dev_apart.size());
        AppContext.getDBManager().getList(DevicesExtParamEntity.class);
        list_temp = new ArrayList<>();
        // Gives 52 entries, 10.0℃ to 35.5℃ in 0.5 steps, such as "10.0℃" and "22.5℃". Every entry
        // has four characters before ℃, and both pickers rely on that. 0.5 is exact in binary,
        // so the float sum does not drift.
        for (float i = 10f; i < 36; i += 0.5) {
            list_temp.add(i + "℃");
        }
    }

    /**
     * 控制
     *
     * @param cmdId       命令类型
     * @param attr        属性
     * @param attr_value  属性值
     * @param apart_count 回路
     */
    private void ctrlCmd(HA_CMDID_E cmdId, HA_ATTRID_E attr, String attr_value, String apart_count) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(cmdId);
        attributeMap.setEqName(getDevicesEntity().getName());
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LINE, apart_count);
        if (attr != null && !attr_value.isEmpty())
            attributeMap.setValue(attr, attr_value);
        action(pm);
    }

    /**
     * 显示错误信息
     *
     * @param report
     */
    @Override
    public void updateError(ProtocolMessage report) {
        super.updateError(report);
        // Shows the report's error text as a toast.
        ToastUtil.showMessage(getActivity(),report.getError());
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
        if (adapter != null) {
                adapter.update(lv_water_heating, report);
        }
        if (count < list_dev_apart.size() - 1) {
            count++;
            ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_READ,null,"",list_dev_apart.get(count).getExt_value());
        }
        if (count == list_dev_apart.size() - 1) {
            // This fires the master listener with isPressed false, so only the master controls
            // change and no command is sent.
            sw_water_heating.setChecked(master_sw);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so the fragment keeps no references to the destroyed layout.
        unbinder.unbind();
    }

    /**
     * adapter
     */
    class LvAdapterWaterHeating extends BaseAdapter implements NumberPickerDialog.OnPickListener {
        /**
         * Reassigned by the refresh handler, so getCount and getView see the reloaded lines.
         */
        private List<DevicesExtParamEntity> list_dev_apart;//所有回路
        /**
         * Maps a line value to its list position. It is filled only in getView, so update finds
         * only lines whose rows have been drawn.
         */
        private HashMap<String, Integer> map_apart_position;
        private Context context;
        /**
         * Last known status per line value, stored under "online", "on_off", "set_temp" and
         * "cur_temp". When a report marks a state as NULL, upStatus falls back to the value stored
         * here.
         */
        Map<String, Map<String, Object>> map_status = new HashMap<>();
        /**
         * One picker shared by every row. btn_click holds the row button that opened it, and
         * onPick writes to that row and reads the line from its tag.
         */
        private NumberPickerDialog lv_dialog;
        private Button btn_click;

        LvAdapterWaterHeating(Context context, List<DevicesExtParamEntity> list_dev_apart) {
            this.context = context;
            this.list_dev_apart = list_dev_apart;
            map_apart_position = new HashMap<>();
            lv_dialog = new NumberPickerDialog(getActivity(), list_temp);
            lv_dialog.setListener(this);
        }

        @Override
        public int getCount() {
            return list_dev_apart.size();
        }

        @Override
        public Object getItem(int i) {
            return list_dev_apart.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, final ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_water_heating, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final DevicesExtParamEntity extParam = list_dev_apart.get(i);
            final String apart_count = extParam.getExt_value();
            // Records the line's current position so status reports can be routed to this row.
            map_apart_position.put(extParam.getExt_value(), i);
            final SpacesEntity space = (SpacesEntity) AppContext.getDBManager().getSpace(extParam.getExt_line_spatialname(), extParam.getGateway_uuid());
            viewHolder.tv_space_water_heating.setText(space.getLabel() + "--" + apart_count);
            viewHolder.btn_select_temp_water_heating.setTag(apart_count);
            viewHolder.btn_select_temp_water_heating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_click = (Button) view;
                    // Anchored at the fragment's ll_water_heating view, not at the row, so the
                    // picker stays put when rows scroll.
                    lv_dialog.showAtLocation((View) HeatingPlantFragment.this.getView().findViewById(R.id.ll_water_heating), Gravity.BOTTOM, 0, 0);
                    lv_dialog.setLabel(space.getLabel() + "--" + apart_count);
                }
            });
            viewHolder.sw_item_water_heating.setTag(apart_count);
            final ViewHolder finalViewHolder = viewHolder;
            // Set again on every bind, and the line is read from the switch tag when the event
            // fires, so a recycled row acts on its current line.
            viewHolder.sw_item_water_heating.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton sw_series_power, boolean checked) {
                    String apart_count = (String) sw_series_power.getTag();
                    setEnable(finalViewHolder, checked);
                    // Only touches send commands. setChecked from upStatus or setSwStatus just
                    // updates the row's enabled state.
                    if (sw_series_power.isPressed()) {
                        if (checked) {
                            ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON), apart_count);
                        } else {
                            ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF), apart_count);
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * 设置总开关控制选择器
         *
         * @param listview
         * @param value    需设置显示的值
         */
        void setPicker(ListView listview, String value) {
            // Walks only the attached children, so rows scrolled out of view keep their old text.
            for (int i = 0; i < listview.getChildCount(); i++) {
                View view = listview.getChildAt(i);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                if (viewHolder.btn_select_temp_water_heating.isEnabled()) {
                    viewHolder.btn_select_temp_water_heating.setText(value);
                }
            }
        }

        /**
         * 设置总开关控制开关
         *
         * @param listview
         * @param status
         */
        void setSwStatus(ListView listview, boolean status) {
            for (int i = 0; i < listview.getChildCount(); i++) {
                View view = listview.getChildAt(i);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                // Stops at the first row whose switch is disabled (offline), leaving that row and
                // every row below it unchanged.
                if (!viewHolder.sw_item_water_heating.isEnabled()) {
                    break;
                }
                viewHolder.sw_item_water_heating.setChecked(status);
                setEnable(viewHolder, status);
            }
        }

        /**
         * Leaves the switch alone. Its enabled state follows online status and is set in upStatus.
         */
        private void setEnable(ViewHolder viewHolder, boolean isEnable) {
            viewHolder.tv_space_water_heating.setEnabled(isEnable);
            viewHolder.tv_temp_water_heating.setEnabled(isEnable);
            viewHolder.btn_select_temp_water_heating.setEnabled(isEnable);
        }

        /**
         * Turns the line's list position into a child index. With first visible position 3, a line
         * at position 5 is child 2. Lines above the first visible row are skipped.
         */
        public void update(ListView listview, ProtocolMessage report) {
            if (listview != null) {
                int firstVisiblePosition = listview.getFirstVisiblePosition();
                String apart_count = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LINE);
                Integer position = map_apart_position.get(apart_count);
                if (position != null && position >= firstVisiblePosition) {
                    View view = listview.getChildAt(position - firstVisiblePosition);
                    // the row may be scrolled out of sight
                    if (view != null) {
                        ViewHolder viewHolder = (ViewHolder) view.getTag();
                        upStatus(viewHolder, report, apart_count);
                    }
                }
            }
        }

        /**
         * Resolves online and on/off the same way. ON or OFF in the report wins; NULL reuses the
         * stored value if there is one; anything else gives false. Temperatures gain a unit, so
         * "22" becomes "22.0℃" and "22.5" becomes "22.5℃".
         */
        private void upStatus(ViewHolder viewHolder, ProtocolMessage report, String apart_count) {
            boolean online = false;
            Map<String, Object> map_apart_status = new HashMap<>();
            String online_status = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ONLINE);
            HA_ATTR_E e_online = zyt.str2ha_attr(online_status);
            if (e_online == HA_ATTR_E.HA_ATTR_ON) {
                online = true;
            } else if (e_online == HA_ATTR_E.HA_ATTR_OFF) {
                online = false;
            } else if (e_online == HA_ATTR_E.HA_ATTR_NULL && map_status.get(apart_count) != null && map_status.get(apart_count).get("online") != null) {
                online = (boolean) map_status.get(apart_count).get("online");
            }
            boolean on_off = false;
            String switch_status = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
            HA_ATTR_E e_status = zyt.str2ha_attr(switch_status);
            if (e_status == HA_ATTR_E.HA_ATTR_ON) {
                // One line reporting ON is enough to turn the master switch on.
                master_sw = true;
                on_off = true;
            } else if (e_status == HA_ATTR_E.HA_ATTR_OFF) {
                on_off = false;
            } else if (e_status == HA_ATTR_E.HA_ATTR_NULL && map_status.get(apart_count) != null && map_status.get(apart_count).get("on_off") != null) {
                on_off = (boolean) map_status.get(apart_count).get("on_off");
            }
            String cur_temp = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_CUR_TEMP);
            String set_temp = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_SET_TEMP);
            map_apart_status.put("online", online);
            map_apart_status.put("on_off", on_off);
            if (!set_temp.isEmpty()) {
                if (!set_temp.contains("."))
                    map_apart_status.put("set_temp", set_temp + ".0℃");
                else map_apart_status.put("set_temp", set_temp + "℃");
            }
            if (!cur_temp.isEmpty()) {
                if (!cur_temp.contains("."))
                    map_apart_status.put("cur_temp", cur_temp + ".0℃");
                else
                    map_apart_status.put("cur_temp", cur_temp + "℃");
            }
            // Replaces the line's whole entry. A temperature missing from this report is dropped
            // rather than carried over.
            map_status.put(apart_count, map_apart_status);
            boolean online_show = (boolean) map_status.get(apart_count).get("online");
            boolean on_off_show = (boolean) map_status.get(apart_count).get("on_off");
            viewHolder.sw_item_water_heating.setEnabled(online_show);
            // The switch is enabled by online alone. The text and the picker button need the line
            // to be both online and on.
            setEnable(viewHolder, online_show & on_off_show);
            viewHolder.sw_item_water_heating.setChecked(online_show & on_off_show);
            // An offline line shows "---" for both temperatures.
            if (!online_show) {
                viewHolder.tv_temp_water_heating.setText("---");
                viewHolder.btn_select_temp_water_heating.setText("---");
            } else {
                if (map_status.get(apart_count).get("cur_temp") != null) {
                    viewHolder.tv_temp_water_heating.setText((String) map_status.get(apart_count).get("cur_temp"));
                }
                if (map_status.get(apart_count).get("set_temp") != null) {
                    viewHolder.btn_select_temp_water_heating.setText((String) map_status.get(apart_count).get("set_temp"));
                    // The shared row picker starts at the last reported set temperature, whichever
                    // line reported it.
                    lv_dialog.setValue((String) map_status.get(apart_count).get("set_temp"));
                }
            }
        }


        @Override
        public void onPick(String cur_value) {
            btn_click.setText(cur_value);
            String apart_count = (String) btn_click.getTag();
            if (cur_value.equals(list_temp.get(0))) {
                ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_AIR_MODE, HA_ATTRID_E.HA_ATTRID_AIR_MODE, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO), apart_count);
            } else {
                ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_TEMP, HA_ATTRID_E.HA_ATTRID_SET_TEMP, cur_value.substring(0, 4), apart_count);
            }
            LogUtil.e("cur_value+apart_count", cur_value + "--" + apart_count);
        }

        /**
         * Stored as the row view's tag, which lets getView, setPicker, setSwStatus and update
         * reach a row's controls.
         */
        class ViewHolder {
            @BindView(R.id.tv_space_water_heating)
            TextView tv_space_water_heating;
            @BindView(R.id.tv_temp_water_heating)
            TextView tv_temp_water_heating;
            @BindView(R.id.btn_select_temp_water_heating)
            Button btn_select_temp_water_heating;
            @BindView(R.id.sw_item_water_heating)
            SwitchCompat sw_item_water_heating;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
    /**
     * The only message code WaterHeatingHandler acts on.
     */
    private static final int REFRESH=0;
    private WaterHeatingHandler handler=null;
    class WaterHeatingHandler extends Handler{
        protected WaterHeatingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A refresh that ends after the screen has gone is dropped.
            if (msg.what==REFRESH && isAdded()){
                // Rereads the lines and hands the same list to the adapter. map_status is keyed by
                // line value, so it survives the reload.
                list_dev_apart = AppContext.getDBManager().getWaterParams(gateway_uuid, device_uuid);
                adapter.list_dev_apart = list_dev_apart;
                adapter.notifyDataSetChanged();
                // Stops the pull-to-refresh spinner once the list has been reloaded.
                sr_water_heating.setRefreshing(false);
            }

        }
    }

}
