/*
 * Teaches an infrared remote the codes for an air conditioner. It builds a cooling row and a
 * heating row of five temperature buttons, plus a power-off control. Each press sends a
 * HA_CMDID_DEV_STUDY request whose infrared command comes from the device's stored ext params.
 * onCreate loads the device and its ext params and fills the index-aligned label, command and
 * status lists; addView then turns those lists into buttons. queryValue resolves each command name
 * to its stored code, and actionMessage builds and sends the message.
 */
package com.dalravex.assistance.my.tvencoding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.widget.MessageDialog;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AirEncodingFragment extends BaseTitleFragment implements View.OnClickListener {
    private TextView condition_on_off, condition_status;
    /**
     * The lists are index-aligned: position i of numList, coolList and coolStatusList describe the
     * same button, so index 1 is the "22" label, "command_cool_22" and its status text.
     */
    private List<String> heatList, coolList;
    private List<String> heatStatusList, coolStatusList;
    /**
     * Ext params map an ext_key to an ext_value; queryValue reads command codes and code settings
     * from this list.
     */
    private List<DevicesExtParamEntity> extList;
    private LinearLayout line_heat, line_cool;
    private DevicesEntity devicesEntity;
    private DBManager mDBManager;
    private List<String> numList;
    private MessageDialog messageDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        String deviceID = getArguments().getString("deviceID");
        devicesEntity = mDBManager.getDevice(deviceID, AppContext.getZytInfo().getGwID());
        extList = mDBManager.getDeviceExtParamsList(AppContext.getZytInfo().getGwID(), deviceID);
        // finish() only asks the activity to close and onCreate keeps running, so the null checks
        // in onViewCreated and actionMessage are what stop the fragment from using missing data.
        if (devicesEntity == null || extList == null) {
            getActivity().finish();
        }
        // These must run before addView, because initBtn reads the lists they fill.
        initNum();
        initCool();//制冷
        initHeat();//制热
        messageDialog = new MessageDialog(getActivity());
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_infrared_condition, container, false);
        condition_status = (TextView) viewGroup.findViewById(R.id.condition_status);
        condition_on_off = (TextView) viewGroup.findViewById(R.id.condition_on_off);
        line_cool = (LinearLayout) viewGroup.findViewById(R.id.line_cool);
        line_heat = (LinearLayout) viewGroup.findViewById(R.id.line_heat);
        TextView font_on_off = (TextView) viewGroup.findViewById(R.id.font_on_off);
        font_on_off.setTypeface(TypefaceUtil.getFontTypeface());
        font_on_off.setOnClickListener(this);
        initBtn(line_cool, coolStatusList, coolList);
        initBtn(line_heat, heatStatusList, heatList);
        label_settingBtn.setText("完成");
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setOnClickListener(this);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (devicesEntity == null || extList == null) {
            return;
        }
        titleTextV.setText(devicesEntity.getLabel());
        // The dialog tells the user to pair each button in turn and tap Done at the top right once
        // it succeeds.
        messageDialog.show("请依次对码每个按钮，确认成功后点击右上角完成。", false);
    }

    private void initBtn(ViewGroup container, final List<String> statusList, final List<String> ctlList) {
        // Both rows take their loop count from coolList, so the status and command lists passed in
        // must be at least as long as coolList; all of them hold five entries.
        for (int i = 0; i < coolList.size(); i++) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.round_btn, null, false);
            LinearLayout line_btn = (LinearLayout) viewGroup.findViewById(R.id.line_btn);
            // A view can have only one parent, so line_btn is detached from the inflated round_btn
            // wrapper before it joins the row.
            viewGroup.removeView(line_btn);
            container.addView(line_btn);
            Button equipment_temp = (Button) line_btn.findViewById(R.id.equipment_temp);
            equipment_temp.setText(numList.get(i));
            // The anonymous listener needs an effectively final copy of the index to pick the
            // matching status text and command.
            final int finalI = i;
            equipment_temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    condition_on_off.setText("开机");
                    condition_status.setText(statusList.get(finalI));
                    actionMessage(ctlList.get(finalI));
                }
            });
        }
    }

    private void initNum() {
        numList = new ArrayList();
        numList.add("18");
        numList.add("22");
        numList.add("24");
        numList.add("26");
        numList.add("30");
    }

    private void initHeat() {
        heatList = new ArrayList();
        heatStatusList = new ArrayList<>();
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
        coolList = new ArrayList();
        coolStatusList = new ArrayList<>();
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

    private void actionMessage(String cmd_val) {
        if (devicesEntity == null || extList == null) {
            return;
        }
        // For ordinary codes, ext_code is prepended to the command's stored code: ext_code "A" and
        // a stored command "B" are sent as "AB".
        String codeModel = queryValue("ext_code");
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_STUDY);
        attributeMap.setEqName(devicesEntity.getName());
        String codeType = queryValue("code_type");
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        // For custom codes the prefix is dropped, and the device's extfield goes out as the device
        // id instead.
        if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {//如果是客户码
            String extfield = devicesEntity.getExtfield();
            LogUtil.e("extfield", extfield + "extfield");
            codeModel = "";
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, extfield);
        }

        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, codeModel + queryValue(cmd_val));
        // code_type is looked up again instead of reusing codeType; both calls return the same
        // string.
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));//通用码枚举值
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));//通用码枚举值
        AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(pm);
        Log.e("AbstraceEqtFragment", "发送消息：" + pm.toXml());
    }

    /**
     * A linear scan that returns the first entry whose ext_key matches, or "" when none does, so
     * an unknown command sends only the ext_code prefix.
     */
    private String queryValue(String key) {
        String ext_value = "";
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
                // The power control resets the status line to "no operation" and sends
                // command_off.
                condition_on_off.setText("关机");
                condition_status.setText("当前：无操作");
                actionMessage("command_off");
                break;
            case R.id.label_settingBtn:
                // Done only leaves and sets no result, because each code is sent as soon as its
                // button is pressed.
                back();
                break;
        }
    }
}
