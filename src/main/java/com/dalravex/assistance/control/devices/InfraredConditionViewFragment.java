/*
 * Shows a remote-control screen for an infrared air conditioner that sends stored infrared codes
 * through the device protocol. onCreate loads the device's extension key/value rows and builds
 * parallel lists of temperatures, command keys and status labels. addView turns these lists into
 * one cooling row and one heating row of buttons. Each button, and the power-off control, updates
 * the on-screen labels and then calls actionMessage. actionMessage looks up the code, builds a
 * request and hands it to the base class action().
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InfraredConditionViewFragment extends AbstraceEqtFragment implements View.OnClickListener {
    private TextView condition_status, condition_on_off;
    private LinearLayout line_cool, line_heat;
    /**
     * Extension rows for this device, loaded once in onCreate; every command lookup in queryValue
     * scans this list.
     */
    private List<DevicesExtParamEntity> extList;
    private DBManager mDBManager;
    /**
     * Button captions; index i here lines up with index i in the command-key and status lists, so
     * all of them must keep the same order and length.
     */
    private List<String> numList;
    /**
     * Keys into extList, not the infrared codes themselves; actionMessage resolves each key to its
     * stored value.
     */
    private List<String> coolList, heatList;
    private List<String> coolStatusList, heatStatusList;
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
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        String device_uuid = getDevicesEntity().getUuid();
        String gateway_uuid = getDevicesEntity().getGateway_uuid();
        // The rows are fetched by the pair of gateway uuid and device uuid, so a device with no
        // stored rows gets a list with nothing to match and no command is sent.
        extList = mDBManager.getDeviceExtParamsList(gateway_uuid,device_uuid);
        // The lists must be filled here, because addView reads them through initBtn to build the
        // buttons.
        initNum();
        initCool();
        initHeat();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_infrared_condition, container, false);
        condition_status = (TextView) viewGroup.findViewById(R.id.condition_status);
        condition_on_off = (TextView) viewGroup.findViewById(R.id.condition_on_off);
        line_cool = (LinearLayout) viewGroup.findViewById(R.id.line_cool);
        line_heat = (LinearLayout) viewGroup.findViewById(R.id.line_heat);
        TextView font_on_off = (TextView) viewGroup.findViewById(R.id.font_on_off);
        font_on_off.setTypeface(typeface);
        font_on_off.setOnClickListener(this);
        // The same helper builds both rows; only the status labels and command keys differ, while
        // the captions always come from numList.
        initBtn(line_cool,coolStatusList,coolList);
        initBtn(line_heat,heatStatusList,heatList);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText(getDevicesEntity().getLabel());
    }
    private void initBtn(ViewGroup container, List<String> statusList,List<String> ctlList) {
        // Each pass inflates round_btn and moves its line_btn out of the inflated parent into the
        // target row, because a view can only have one parent at a time.
        for (int i = 0; i < coolList.size(); i++) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.round_btn, null, false);
            LinearLayout line_btn = (LinearLayout) viewGroup.findViewById(R.id.line_btn);
            viewGroup.removeView(line_btn);
            container.addView(line_btn);
            Button equipment_temp = (Button) line_btn.findViewById(R.id.equipment_temp);
            equipment_temp.setText(numList.get(i));
            // The index is copied into a final local so the click listener can capture it.
            // Pressing the third button in the cool row, for example, uses index 2, which gives
            // caption "24" and key "command_cool_24".
            final int finalI = i;
            equipment_temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The labels are changed before sending. If actionMessage later finds no
                    // stored code, the screen still shows the new state even though nothing was
                    // sent.
                    condition_on_off.setText("开机");
                    condition_status.setText(statusList.get(finalI));
                    actionMessage(ctlList.get(finalI));
                }
            });
        }
    }

    private void initNum() {
        numList = new ArrayList<>();
        numList.add("18");
        numList.add("22");
        numList.add("24");
        numList.add("26");
        numList.add("30");
    }
    private void initHeat() {
        heatList = new ArrayList<>();
        heatStatusList= new ArrayList<>();
        heatList.add("command_heat_18");
        heatList.add("command_heat_22");
        heatList.add("command_heat_24");
        heatList.add("command_heat_26");
        heatList.add("command_heat_30");

        heatStatusList.add("当前：制热18℃");
        heatStatusList.add("当前：制热22℃");
        heatStatusList.add("当前：制热24℃");
        heatStatusList.add("当前：制热26℃");
        heatStatusList.add("当前：制热30℃");
    }

    private void initCool() {
        coolList = new ArrayList<>();
        coolStatusList= new ArrayList<>();
        coolList.add("command_cool_18");
        coolList.add("command_cool_22");
        coolList.add("command_cool_24");
        coolList.add("command_cool_26");
        coolList.add("command_cool_30");

        coolStatusList.add("当前：制冷18℃");
        coolStatusList.add("当前：制冷22℃");
        coolStatusList.add("当前：制冷24℃");
        coolStatusList.add("当前：制冷26℃");
        coolStatusList.add("当前：制冷30℃");
    }
    /**
     * Resolves a command key to its stored code and sends it as an infrared command request. The
     * code sent is the "ext_code" prefix joined to the command value. For example, a prefix of
     * "A1" and a stored value of "05" send "A105".
     */
    private void actionMessage(String cmd_val) {
        String codeModel = queryValue("ext_code");
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD);
        attributeMap.setEqName(getDevicesEntity().getName());
        String codeType = queryValue("code_type");
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        // For a custom code type the prefix is dropped, and the device's extfield is sent as the
        // device id instead.
        if(e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {
            String extfield = getDevicesEntity().getExtfield();
            LogUtil.e("extfield",extfield+"extfield");
            codeModel = "";
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID,extfield);
        }
        String cmdValue = queryValue(cmd_val);
        // When no row has this command key, the method returns and no request goes out.
        if (cmdValue == null) {
            return;
        }
        // A missing "ext_code" row must not add the text "null" to the command, so the prefix
        // becomes empty.
        if (codeModel == null) {
            codeModel = "";
        }
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, codeModel + cmdValue);
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        LogUtil.e("queryValue","code_type="+queryValue("code_type")+ "------sub_type="+queryValue("sub_type"));
        action(pm);
    }

    /**
     * Scans the rows in order and returns the value of the first one whose key equals the given
     * key. It returns null when nothing matches or the list is empty.
     */
    private String queryValue(String key) {
        String ext_value = null;
        for (int i = 0; i < extList.size(); i++) {
            DevicesExtParamEntity extPEntity = extList.get(i);
            if (extPEntity.getExt_key().equals(key)) {
                ext_value = extPEntity.getExt_value();
                break;
            }
        }
        return ext_value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_on_off:
                // Power off always uses the fixed key "command_off" and resets the status label to
                // show that no mode is active.
                condition_on_off.setText("关机");
                condition_status.setText("当前：无操作");
                actionMessage("command_off");
                break;
        }
    }
}
