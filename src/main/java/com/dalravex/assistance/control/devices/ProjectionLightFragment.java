/*
 * Shows the control panel for an infrared projection light and turns each of its four buttons into
 * an infrared command request. onCreate loads this device's extended key/value parameters from the
 * database, keyed by gateway uuid and device uuid, and keeps them in extList. Each click maps a
 * button id to a command key, and action(String) looks up that key plus the code_type and sub_type
 * keys through queryValue before passing the finished request to the inherited
 * action(ProtocolMessage). extList must be loaded before any click, and addView must run before
 * onDestroyView because addView creates the unbinder.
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

public class ProjectionLightFragment extends AbstraceEqtFragment {
    Unbinder unbinder;
    @BindView(R.id.lightOpenOrClose)
    ImageView lightOpenOrClose;

    @BindView(R.id.light_plus_rl)
    RelativeLayout lightPlus;
    @BindView(R.id.light_minus_rl)
    RelativeLayout lightMinus;
    private DBManager mDBManager;
    /**
     * Extended parameters for this device, read once in onCreate; queryValue scans this list, so
     * clicks see the values as they stood when the fragment was created.
     */
    private List<DevicesExtParamEntity> extList;
    @BindView(R.id.device_on_off_rl)
    RelativeLayout deviceOpenOrClose;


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
        extList = mDBManager.getDeviceExtParamsList(gateway_uuid, device_uuid);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_infrared_proj_light, container, false);
        // Binding against the inflated layout fills the @BindView fields and wires onClick; the
        // returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, viewGroup);
        showBackBtn(true);
        container.addView(viewGroup);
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

    /**
     * Each bound id maps to a fixed key in the device's extended parameters rather than to a raw
     * code; the value stored under that key is what gets sent.
     */
    @OnClick({R.id.device_on_off_rl, R.id.lightOpenOrClose, R.id.light_plus_rl, R.id.light_minus_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_on_off_rl:
                action("command_device_onoff");
                break;
            case R.id.lightOpenOrClose:
                action("command_light_onoff");
                break;
            case R.id.light_plus_rl:
                action("command_light_plus");
                break;
            case R.id.light_minus_rl:
                action("command_light_minus");
                break;
        }
    }

    public void action(String cmd_val) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap;
        attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD);
        attributeMap.setEqName(getDevicesEntity().getName());
        // The device's extfield goes out as the device id attribute of the infrared request.
        String extfield = getDevicesEntity().getExtfield();
        LogUtil.e("extfield", extfield + "extfield");
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, extfield);
        // An unknown key yields an empty string, so the request still goes out with an empty value
        // rather than failing.
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, queryValue(cmd_val));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        LogUtil.e("AbstraceEqtFragment", "extfield=" + extfield + "--发送消息：" + pm.toXml());
        action(pm);
    }

    /**
     * Linear scan that returns the value of the first entry whose key equals the given key, or an
     * empty string when nothing matches or the list is empty; e.g. with entries code_type=A and
     * sub_type=B, queryValue("sub_type") returns B after two comparisons.
     */
    private String queryValue(String key) {
        for (int i = 0; i < extList.size(); i++) {
            DevicesExtParamEntity extPEntity = extList.get(i);
            if (extPEntity.getExt_key().equals(key)) {
                return extPEntity.getExt_value();
            }
        }
        return "";
    }
}
