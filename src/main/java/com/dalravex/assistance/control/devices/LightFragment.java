/*
 * Controls and reports an on/off light that may also be in a binding state; addView adds nothing,
 * so this fragment has no view content of its own. control turns a status string into a DEV_ON_OFF
 * request and passes it to action. updateUI combines the report's on/off and binding-type
 * attributes into one status and hands it to notification as a map, together with the raw binding
 * type and name. updateError forwards the error text with the waiting status.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.HashMap;

/**
 * Light
 */
public class LightFragment extends AbstraceEqtFragment {

    public LightFragment() {

    }

    @Override
    public int showType() {
        return 1;
    }

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public boolean isSingle() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void control(String status) {
        // A bind status sends nothing; every other status sends a request.
        if(!status.equals(GlobalVariable.Devices_bind)) {
            LogUtil.e("LightFragment", "control");
            ProtocolMessage protocolMessage = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            ControlXML         ctl             = protocolMessage.getAttrEditable();
            ctl.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
            ctl.setEqName(getDevicesEntity().getName());
            // The request carries the opposite of the given status. Close and binded_close send
            // ON, open and binded_open send OFF, and any other string falls through to OFF.
            if (status.equals(GlobalVariable.Devices_close)) {
                ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
            } else if (status.equals(GlobalVariable.Devices_open)) {
                ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
            }else if (status.equals(GlobalVariable.Devices_binded_close)) {
                ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
            } else if (status.equals(GlobalVariable.Devices_binded_open)) {
                ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
            } else {
                ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
            }

            action(protocolMessage);
        }
    }

    @Override
    public void updateError(ProtocolMessage report) {
        String err = report.getError();
        LogUtil.e("updateError=", err);
        notification(GlobalVariable.Devices_wait, err);
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        String status =report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
        String type = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_BINDING_TYPE);
        String name = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_BINDING_NAME);
        LogUtil.e("updateUI=", status);
        // The on/off value picks the open or close family, and the binding type refines it. BIND
        // gives bind whether the light is on or off, BINDED gives binded_open or binded_close, and
        // anything else gives plain open or close. An on/off value that is neither ON nor OFF
        // leaves the status at waiting, whatever the binding type.
        HA_ATTR_E e_status=zyt.str2ha_attr(status);
        HA_ATTR_E b_type=zyt.str2ha_attr(type);
        String devicesStatus=GlobalVariable.Devices_wait;
        if (e_status== HA_ATTR_E.HA_ATTR_ON) {
            if (b_type == HA_ATTR_E.HA_ATTR_BIND) {
                devicesStatus = GlobalVariable.Devices_bind;
            } else if (b_type == HA_ATTR_E.HA_ATTR_BINDED) {
                devicesStatus = GlobalVariable.Devices_binded_open;
            }else{
                devicesStatus=GlobalVariable.Devices_open;
            }
        } else if (e_status== HA_ATTR_E.HA_ATTR_OFF) {
            if (b_type == HA_ATTR_E.HA_ATTR_BIND) {
                devicesStatus = GlobalVariable.Devices_bind;
            } else if (b_type == HA_ATTR_E.HA_ATTR_BINDED) {
                devicesStatus = GlobalVariable.Devices_binded_close;
            }else{
                devicesStatus=GlobalVariable.Devices_close;
            }
        }

        // The map uses the keys status, btype and bname. btype and bname hold the report's strings
        // as received, not converted.
        HashMap<String, String> map = new HashMap<>();
        map.put("status", devicesStatus);
        map.put("btype", type);
        map.put("bname", name);
        notification(map, "");
    }


    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
