/*
 * Shows an air-conditioner control screen. A switch sends on or off, and a three-row list (mode,
 * fan speed, temperature) opens a picker whose chosen index becomes a protocol request. onCreate
 * fills the picker option lists from string-array resources and caches the device's extra
 * parameters from the database, and onViewCreated binds the views and the list adapter. A row tap
 * flows through onSetting, showPickerView and ctrlCmd: the row position picks the command and
 * attribute ids, and the picked index picks a value from modeAttr, fanAttr or tempAttr. Every
 * request carries apart as the line attribute and is sent through the base class's action().
 */
package com.dalravex.assistance.control.devices;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 大金空调控制界面的fragment
 */
public class DaikinAirConditioningFragment extends AbstraceEqtFragment implements CompoundButton.OnCheckedChangeListener, LvAdapterDaikinAir.OnSettingClickListener {

    private static final String TAG = "DaikinAirConditioning";

    private DBManager mDBManager;
    private List<DevicesExtParamEntity> extList;

    private OptionsPickerView pickerView;
    private List<String> settingModes;
    private List<String> settingWinds;
    private List<String> settingTemps;
    private LvAdapterDaikinAir adapter;

    private SwitchCompat switchBt;
    private TextView tvTemp, tvMode, tvFan;
    private ListView listView;
    /**
     * Sent with every request as the HA_ATTRID_LINE value. No code in this class changes it from
     * "0".
     */
    private String apart = "0";

    /**
     * These protocol values are matched to picker rows by index: picking row n of the setting_mode
     * resource sends modeAttr[n]. The resource array's order must therefore follow this order.
     */
    private String[] modeAttr = new String[]{
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO),
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_REFRIGERATE),
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HEATING),
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_SLEEP),
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_VENTILATE)};
    private String[] fanAttr = new String[]{
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LOW),
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE),
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT)
    };
    /**
     * Seventeen values, 16 through 32. Picking index 4 in the temperature picker sends "20".
     */
    private String[] tempAttr = new String[]{"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32"};
    /**
     * Index 0 is sent when the switch turns on and index 1 when it turns off; see controlSwitch.
     */
    private String[] onOff = {
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON),
            zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF),
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The option lists must be filled here, before any picker can open. getResources requires
        // the fragment to be attached at this point.
        initSettingValue();
        // The device entity must already be set on the fragment, because its uuids select the
        // database rows loaded below.
        String device_uuid = getDevicesEntity().getUuid();
        String gateway_uuid = getDevicesEntity().getGateway_uuid();
        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        // The list is read once and cached; queryValue searches this list instead of querying the
        // database again.
        extList = mDBManager.getDeviceExtParamsList(gateway_uuid, device_uuid);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without attaching, then added to the container explicitly at the
        // end of the method.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.equipment_daikin_air, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        showBackBtn(true);
        container.addView(view);
    }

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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // The initial row texts are fixed strings and are not read from the device.
        List<SettingData> settingList = initItemData();
        adapter = new LvAdapterDaikinAir(getActivity(), settingList);
        adapter.setOnSettingClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
    }

    /******************************************
     * switch 开关
     ***************************************************/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        controlSwitch(isChecked);
    }

    @Override
    public void onSetting(int position, List<SettingData> datas) {

        // Positions follow the row order built in initItemData: 0 is mode, 1 is fan speed, 2 is
        // temperature. Any other position does nothing.
        switch (position) {
            case 0:
                showPickerView(settingModes, datas, position);
                break;
            case 1:
                showPickerView(settingWinds, datas, position);
                break;
            case 2:
                showPickerView(settingTemps, datas, position);
                break;
        }
    }

    private List<SettingData> initItemData() {
        List<SettingData> settingData = new ArrayList<>();

        List<String> settingName = new ArrayList<>();
        settingName.add("模式");
        settingName.add("风速");
        settingName.add("温度设置");

        List<String> settingValue = new ArrayList<>();
        settingValue.add("制冷");
        settingValue.add("自动");
        settingValue.add("20℃");

        // The bound 3 matches the three entries in each of the two lists above.
        for (int i = 0; i < 3; i++) {
            SettingData data = new SettingData();
            data.setSettingName(settingName.get(i));
            data.setSettingValue(settingValue.get(i));
            settingData.add(data);
        }
        return settingData;
    }

    private void initView(View view) {
        switchBt = (SwitchCompat) view.findViewById(R.id.on_off);
        tvTemp = (TextView) view.findViewById(R.id.temp);
        tvMode = (TextView) view.findViewById(R.id.mode);
        tvFan = (TextView) view.findViewById(R.id.fan);
        listView = (ListView) view.findViewById(R.id.lv_daikin);

        // Any change of the switch state fires onCheckedChanged, and each change sends an on/off
        // command.
        switchBt.setOnCheckedChangeListener(this);
    }

    // 选择模式、风速、温度
    private void showPickerView(final List<String> options1Items, final List<SettingData> datas, final int position) {
        // A new picker is built on every row tap and replaces the previous one in the field.
        pickerView = new OptionsPickerView.Builder(getActivity(),
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The row text is updated to the picked option before the command is
                        // built. The row shows the new text even if ctrlCmd later drops the
                        // command.
                        datas.get(position).setSettingValue(options1Items.get(options1));

                        adapter.setList(datas);

                        // 模式、风速、温度
                        Log.e(TAG, "onOptionsSelect(DaikinAirConditioningFragment.java:202)-->>控制指令：" + valueOfAttr(position, options1));
                        // For example, row 1 with pick 2 sends HA_CMDID_DEV_FAN_SPEED with
                        // HA_ATTRID_FAN_SPEED set to the HA_ATTR_HIGHT string.
                        ctrlCmd(valueOfHaCmdId(position), valueOfHaAttrId(position), valueOfAttr(position, options1), apart);
                    }
                })
                .setTitleText(datas.get(position).getSettingName())
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        // The picker has a single column, so only options1 in the callback carries a choice.
        pickerView.setPicker(options1Items);
        pickerView.show();
    }

    private void initSettingValue() {
        // Each string array is copied into a List because the picker takes its options as a List.
        String[] settingMode = getResources().getStringArray(R.array.setting_mode);
        String[] settingWind = getResources().getStringArray(R.array.setting_wind);
        String[] settingTemp = getResources().getStringArray(R.array.setting_temperature);

        settingModes = new ArrayList<>();
        settingWinds = new ArrayList<>();
        settingTemps = new ArrayList<>();

        for (int i = 0; i < settingMode.length; i++) {
            settingModes.add(settingMode[i]);
        }
        for (int i = 0; i < settingWind.length; i++) {
            settingWinds.add(settingWind[i]);
        }
        for (int i = 0; i < settingTemp.length; i++) {
            settingTemps.add(settingTemp[i]);
        }
    }

    //控制开关的方法
    private void controlSwitch(boolean isChecked) {
        if (isChecked) {
            ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, onOff[0], apart);
        } else {
            ctrlCmd(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, onOff[1], apart);
        }
    }

    /**
     * 控制指令
     *
     * @param cmdId      指令
     * @param attr       属性
     * @param attr_value 属性值
     * @param apart      一线、二线
     */
    private void ctrlCmd(HA_CMDID_E cmdId, HA_ATTRID_E attr, String attr_value, String apart) {

        // Nothing is sent for a row position outside 0–2 (null ids) or for a pick past the end of
        // the value array (empty value from valueOfAttr).
        if (null == cmdId || attr == null || attr_value.isEmpty()) {
            return;
        }

        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML xml = pm.getAttrEditable();
        xml.setCmdId(cmdId);
        xml.setEqName(getDevicesEntity().getName());
        xml.setValue(HA_ATTRID_E.HA_ATTRID_LINE, apart);
        if (null != attr && !attr_value.isEmpty()) {
            xml.setValue(attr, attr_value);
        }

        // The base class's action() sends the assembled request.
        action(pm);
    }

    /**
     * 通过控制层获取 HA_CMDID_E
     *
     * @param position 控制层id
     */
    private HA_CMDID_E valueOfHaCmdId(int position) {
        // Maps 0 to mode, 1 to fan speed and 2 to temperature. Other positions give null, which
        // makes ctrlCmd send nothing.
        HA_CMDID_E haCmdID = null;

        switch (position) {
            case 0:     // 模式
                haCmdID = HA_CMDID_E.HA_CMDID_DEV_AIR_MODE;
                break;
            case 1:     // 风速
                haCmdID = HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED;
                break;
            case 2:     // 温度
                haCmdID = HA_CMDID_E.HA_CMDID_DEV_TEMP;
                break;

            default:
                return null;
        }

        return haCmdID;
    }

    /**
     * 通过控制层获取 HA_ATTRID_E
     *
     * @param position 控制层id
     */
    private HA_ATTRID_E valueOfHaAttrId(int position) {
        // Uses the same position mapping as valueOfHaCmdId, so the command and attribute always
        // refer to the same setting.
        HA_ATTRID_E haArrt = null;

        switch (position) {
            case 0:     // 模式
                haArrt = HA_ATTRID_E.HA_ATTRID_AIR_MODE;
                break;
            case 1:     // 风速
                haArrt = HA_ATTRID_E.HA_ATTRID_FAN_SPEED;
                break;
            case 2:     // 温度
                haArrt = HA_ATTRID_E.HA_ATTRID_SET_TEMP;
                break;

            default:
                return null;
        }

        return haArrt;
    }

    /**
     * 封装HA_ATTR_E 位置
     *
     * @param line   controlPosition
     * @param row    value
     */
    private String valueOfAttr(int line, int row) {
        String s = "";
        switch (line) {
            case 0:
                if (modeAttr.length - 1 < row) {
                    return s;
                }
                s = modeAttr[row];
                break;
            case 1:
                if (fanAttr.length - 1 < row) {
                    return s;
                }
                s = fanAttr[row];
                break;
            case 2:
                if (tempAttr.length - 1 < row) {
                    return s;
                }
                s = tempAttr[row];
                break;
        }
        return s;
    }

    /**
     * 数据库查询value
     *
     * @param key          类型
     * @return             返回value
     */
    private String queryValue(String key) {
        // Returns the value of the first entry whose key equals key. Returns null when the cache
        // is null or nothing matches.
        if (extList != null) {
            for (int i = 0; i < extList.size(); i++) {
                DevicesExtParamEntity extPEntity = extList.get(i);
                if (extPEntity.getExt_key().equals(key)) {
                    return extPEntity.getExt_value();
                }
            }
        } else {
            return null;
        }
        return null;
    }


}
