/*
 * Sends IAS status requests for a security device and maps the status it reports back to the app's
 * shared device-status strings. control handles plain open and close and does nothing on gateways
 * older than 5.9. controlLock also covers the two lock statuses. Both build an IAS set request for
 * this device's name and pass it to the inherited action. updateUI reverses the mapping from the
 * reported IAS attribute, and updateError forwards the gateway's error text with the default
 * status.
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
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance_core.utils.LogUtil;

public class SecurityFragment extends AbstraceEqtFragment {


    @Override
    public int showType() {
        return 1;
    }

    @Override
    public boolean isRead() {
        //5.9.0开始支持
        //在这里只做个简单的版本比较
        String[] d = AppContext.getZytInfo().getGwVersion().split("\\.");
        // The gateway version is split on dots and compared by major and minor part only: "5.9.0"
        // gives [5,9,0], major 5 equals 5 and minor 9 >= 9, so true; "5.8.3" and any two-part
        // version such as "6.0" give false. A non-numeric part makes parseInt throw
        // NumberFormatException.
        if (d.length >= 3 && (Integer.parseInt(d[0]) > 5 || (Integer.parseInt(d[0]) == 5 && Integer.parseInt(d[1]) >= 9))) {
            return true;
        } else {
            return false;
        }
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
        LogUtil.e("LightFragment", "control");

        //5.9.0开始支持
        //在这里只做个简单的版本比较
        String[] d = AppContext.getZytInfo().getGwVersion().split("\\.");
        // Same major/minor test as isRead but without the three-part requirement, so "6.0" passes
        // here; an older gateway makes this method send nothing.
        if (Integer.parseInt(d[0]) > 5 || (Integer.parseInt(d[0]) == 5 && Integer.parseInt(d[1]) >= 9)) {

        } else {
            return;
        }

        // Lock statuses are left to controlLock; this path sends only plain open or close
        // requests.
        if(status.equals(GlobalVariable.Devices_lock_open) ||  status.equals(GlobalVariable.Devices_lock_close) ) {
            return;
        }

        ProtocolMessage protocolMessage = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML ctl = protocolMessage.getAttrEditable();

        ctl.setCmdId(HA_CMDID_E.HA_CMDID_IAS_SET);
        ctl.setEqName(getDevicesEntity().getName());

        // Devices_close sends IAS_NORMAL, while Devices_open and any other status send IAS_CANCEL.
        if (status.equals(GlobalVariable.Devices_close)) {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_NORMAL));
        } else if (status.equals(GlobalVariable.Devices_open)) {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_CANCEL));
        } else {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_CANCEL));
        }

        action(protocolMessage);

    }
    @Override
    public void controlLock(String status) {
        LogUtil.e("LightFragment", "controlLock");

        ProtocolMessage protocolMessage = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML ctl = protocolMessage.getAttrEditable();

        ctl.setCmdId(HA_CMDID_E.HA_CMDID_IAS_SET);
        ctl.setEqName(getDevicesEntity().getName());


        // Devices_close sends IAS_DISABLED, Devices_open IAS_ALWAYSON, Devices_lock_open
        // IAS_NORMAL and Devices_lock_close IAS_CANCEL. Any other status leaves the status
        // attribute unset, but the request is still sent.
        if (status.equals(GlobalVariable.Devices_close)) {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_DISABLED));
        } else if (status.equals(GlobalVariable.Devices_open)) {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_ALWAYSON));
        }else if (status.equals(GlobalVariable.Devices_lock_open)) {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_NORMAL));
        }else if (status.equals(GlobalVariable.Devices_lock_close)) {
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_CANCEL));
        }
        action(protocolMessage);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {

    }

    @Override
    public void updateError(ProtocolMessage report) {
        String err = report.getError();
        LogUtil.e("updateError=", err);
        // The error report carries no status, so the default status goes along with the error
        // text.
        notification(GlobalVariable.Devices_default, err);
    }

    @Override
    public void updateUI(ProtocolMessage report) {

        String status = report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS);
        LogUtil.e("updateUI=", status);
        HA_ATTR_E e_status = zyt.str2ha_attr(status);
        // NORMAL maps to Devices_open, CANCEL to Devices_close, ALWAYSON to Devices_lock_open and
        // DISABLED to Devices_lock_close. Any other value stays Devices_default, and notification
        // receives an empty message.
        String devicesStatus = GlobalVariable.Devices_default;
        if (e_status == HA_ATTR_E.HA_ATTR_IAS_NORMAL) {
            devicesStatus = GlobalVariable.Devices_open;
        } else if (e_status == HA_ATTR_E.HA_ATTR_IAS_CANCEL) {
            devicesStatus = GlobalVariable.Devices_close;
        } else if (e_status == HA_ATTR_E.HA_ATTR_IAS_ALWAYSON) {
            devicesStatus = GlobalVariable.Devices_lock_open;
        } else if (e_status == HA_ATTR_E.HA_ATTR_IAS_DISABLED) {
            devicesStatus = GlobalVariable.Devices_lock_close;
        }
        notification(devicesStatus, "");
    }
}
