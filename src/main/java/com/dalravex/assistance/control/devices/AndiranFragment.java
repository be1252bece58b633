/*
 * Sends infrared commands for one device. Each press of high, low or power looks up a stored code
 * by key and posts it as a request through the base class's action(ProtocolMessage). onCreate
 * loads the device's extra key/value parameters from the local database once, and queryValue
 * searches that list. action fills the message with the device name, the extfield as device id,
 * the command code, the code type and the sub type.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.List;

public class AndiranFragment extends AbstraceEqtFragment {
    @BindView(R.id.on_off_rl)
    RelativeLayout onOff;
    @BindView(R.id.high_rl)
    RelativeLayout llHigh;
    @BindView(R.id.low_rl)
    RelativeLayout llLow;
    @BindView(R.id.openOrCloseBtn)
    ImageView openOrCloseBtn;
    private DBManager mDBManager;
    /**
     * Loaded once in onCreate, so later database changes are seen only when the fragment is
     * created again.
     */
    private List<DevicesExtParamEntity> extList;
    private Unbinder unbinder;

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
        // Assumes a device record is present; the gateway and device uuids together select its
        // parameter rows.
        String device_uuid = getDevicesEntity().getUuid();
        String gateway_uuid = getDevicesEntity().getGateway_uuid();
        extList = mDBManager.getDeviceExtParamsList(gateway_uuid,device_uuid);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_infrared_andiran, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        showBackBtn(true);
        container.addView(rootView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText(getDevicesEntity().getLabel());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick({R.id.high_rl, R.id.low_rl, R.id.openOrCloseBtn, R.id.on_off_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.high_rl:
                action("command_hight_temp");
                break;
            case R.id.low_rl:
                action("command_low_temp");
                break;
            // The panel and the button send the same toggle code.
            case R.id.on_off_rl:
            case R.id.openOrCloseBtn:
                action("command_onoff");
                break;
        }
    }

    /**
     * Builds a request with the infrared command id. Every code comes from the parameter list, so
     * a missing key such as "command_low_temp" is sent as an empty string.
     */
    public void action(String cmd_val) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD);
        attributeMap.setEqName(getDevicesEntity().getName());
        String extfield = getDevicesEntity().getExtfield();
        LogUtil.e("extfield", extfield + "extfield");
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, extfield);
        //设置子指令
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, queryValue(cmd_val));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        LogUtil.e("AbstraceEqtFragment", "extfield="+extfield +"--发送消息：" +pm.toXml());
        action(pm);
    }

    /**
     * Linear search that returns the value of the first matching key, or "" if there is none;
     * duplicate keys resolve to the earliest entry.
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

}
