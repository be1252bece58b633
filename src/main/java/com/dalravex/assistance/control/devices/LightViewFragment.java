/*
 * Controls a plain on/off light with no view content, sending DEV_ON_OFF requests and mapping
 * reports to open, close or waiting. control builds the request and hands it to action. updateUI
 * reads only the on/off attribute. updateError forwards the error text with the waiting status
 * through notification.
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

public class LightViewFragment extends AbstraceEqtFragment {

    public LightViewFragment() {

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
    public void addView(LayoutInflater inflater, ViewGroup container) {
    }

    /**
     * There is no binding state here, so every status, including the waiting one, sends a request.
     */
    @Override
    public void control(String status) {
        ProtocolMessage protocolMessage = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML      ctl             = protocolMessage.getAttrEditable();
        ctl.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
        ctl.setEqName(getDevicesEntity().getName());
        // The request asks for the opposite of the given status. Close sends ON, open sends OFF,
        // and any other string also sends OFF.
        if (status.equals(GlobalVariable.Devices_close)) {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
        } else if (status.equals(GlobalVariable.Devices_open)) {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
        } else {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
        }
        action(protocolMessage);
    }

    @Override
    public void updateError(ProtocolMessage report) {
        String err = report.getError();
        notification(GlobalVariable.Devices_wait, err);
        LogUtil.e("LightViewFragment", "updateError");
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        String          status   = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
        HA_ATTR_E e_status = zyt.str2ha_attr(status);
        // The status starts at waiting, so an on/off value that converts to neither ON nor OFF
        // leaves the device shown as waiting.
        String          typeStr  = GlobalVariable.Devices_wait;
        if (e_status == HA_ATTR_E.HA_ATTR_ON) {
            typeStr = GlobalVariable.Devices_open;
        } else if (e_status == HA_ATTR_E.HA_ATTR_OFF) {
            typeStr = GlobalVariable.Devices_close;
        }
        notification(typeStr, "");
    }
}
