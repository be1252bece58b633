/*
 * Drives a window-style device with up, down and stop buttons, and each click sends one DEV_ON_OFF
 * request addressed by device name. addView inflates the layout and keeps the three image views.
 * onViewCreated registers this fragment as their click listener. onClick maps the clicked view's
 * id to the on/off value passed to action(String).
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;

public class NeatWindowViewFragment extends AbstraceEqtFragment implements View.OnClickListener {

    private ImageView btn_up;
    private ImageView btn_down;
    private ImageView btn_stop;

    public NeatWindowViewFragment() {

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
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup addLayout = (ViewGroup) inflater.inflate(R.layout.neat_window_control, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        btn_up = (ImageView) addLayout.findViewById(R.id.img_up);
        btn_down = (ImageView) addLayout.findViewById(R.id.img_dowm);
        btn_stop = (ImageView) addLayout.findViewById(R.id.img_stop);
        showBackBtn(true);
        container.addView(addLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are assigned in addView, which must already have run for these calls to
        // succeed.
        btn_up.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_stop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Up sends ON, down sends OFF and stop sends STOP, all through the same ON_OFF_STATUS
        // attribute. Any other id sends nothing.
        switch (v.getId()) {
            case R.id.img_dowm:
                action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                break;
            case R.id.img_stop:
                action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_STOP));
                break;
            case R.id.img_up:
                action(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
                break;
        }
    }

    /**
     * The given string goes into the request unchanged as the on/off status. The finished message
     * is passed to the inherited action(ProtocolMessage).
     */
    private void action(String action) {
        ProtocolMessage pm        = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML          attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
        attributeMap.setEqName(getDevicesEntity().getName());
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, action);
        action(pm);
    }
}
