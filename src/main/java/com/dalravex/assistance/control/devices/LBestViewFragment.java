/*
 * Controls a device that has light, air-dry, drying and disinfection functions plus up, stop and
 * down motion. Each tap sends one attribute change through actionTask. Reported light and
 * disinfection states are shown on screen and kept in two flags, which decide whether the next tap
 * on those controls sends on or off. Reports are only applied once onStart has set isInit.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;

public class LBestViewFragment extends AbstraceEqtFragment implements View.OnClickListener {
    private TextView font_lbest_lighting, font_lbest_air_dry;
    private TextView font_lbest_drying, font_lbest_disinfected;
    private ImageButton lbest_stop, lbest_up, lbest_down;
    private TextView lbest_status_lighting;
    private TextView lbest_disinfected_status;
    /**
     * Stays false until onStart runs, so updateUI ignores reports that arrive before the screen
     * has started.
     */
    private boolean isInit = false;
    /**
     * Last reported light state. It starts false, so before any report the first tap on the light
     * control sends ON.
     */
    private boolean isLighting = false;
    /**
     * Last reported disinfection state, with the same defaulting as isLighting.
     */
    private boolean isDisinfected = false;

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

    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Only looks up views here; the listeners and typeface are attached in onViewCreated.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_lbest, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        font_lbest_lighting = (TextView) viewGroup.findViewById(R.id.font_lbest_lighting);
        font_lbest_air_dry = (TextView) viewGroup.findViewById(R.id.font_lbest_air_dry);
        font_lbest_drying = (TextView) viewGroup.findViewById(R.id.font_lbest_drying);
        font_lbest_disinfected = (TextView) viewGroup.findViewById(R.id.font_lbest_disinfected);
        /**********(当前开启灯，未开启)********/
        lbest_status_lighting = (TextView) viewGroup.findViewById(R.id.lbest_status_lighting);
        lbest_disinfected_status = (TextView) viewGroup.findViewById(R.id.lbest_disinfected_status);
        /*******定义ImageButton********/
        lbest_up = (ImageButton) viewGroup.findViewById(R.id.lbest_up);
        lbest_stop = (ImageButton) viewGroup.findViewById(R.id.lbest_stop);
        lbest_down = (ImageButton) viewGroup.findViewById(R.id.lbest_down);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Uses the views found in addView, so addView must have run before this method.
        super.onViewCreated(view, savedInstanceState);
        /*******lbest图标********/
        font_lbest_lighting.setTypeface(typeface);
        font_lbest_air_dry.setTypeface(typeface);
        font_lbest_drying.setTypeface(typeface);
        font_lbest_disinfected.setTypeface(typeface);
        /********点击事件*********/
        font_lbest_lighting.setOnClickListener(this);
        font_lbest_air_dry.setOnClickListener(this);
        font_lbest_drying.setOnClickListener(this);
        font_lbest_disinfected.setOnClickListener(this);
        /**********图标点击事件**************************/
        lbest_up.setOnClickListener(this);
        lbest_stop.setOnClickListener(this);
        lbest_down.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set before read() so that any report handled after this point updates the
        // screen.
        isInit = true;
        read();
    }

    /**
     * Builds a single-attribute request addressed to this device by name, using the given command
     * id, attribute and value, and hands it to action().
     */
    private void actionTask(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(cmdid);
        attributeMap.setEqName(getDevicesEntity().getName());
        attributeMap.setValue(attr, value);
        action(pm);
    }


    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
        if (report != null) {
            ControlXML mAttr = report.getAttr();
            // Reports with no attribute map, or any report that arrives before onStart, change
            // nothing.
            if (mAttr != null && isInit) {
                //  灯光的片段
                String on_off = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_LIGHT);
                HA_ATTR_E status = zyt.str2ha_attr(on_off);
                // Only ON and OFF update the label and the flag. Any other or missing value leaves
                // both as they were.
                if (status == HA_ATTR_E.HA_ATTR_ON) {
                    lbest_status_lighting.setText("照明状态:开");
                    isLighting = true;
                } else if (status == HA_ATTR_E.HA_ATTR_OFF) {
                    lbest_status_lighting.setText("照明状态:关");
                    isLighting = false;
                }
                //消毒片段
                String venting = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_DISINFECT);
                HA_ATTR_E venting_status = zyt.str2ha_attr(venting);
                // The disinfection value follows the same rule: only ON or OFF update the label
                // and isDisinfected.
                if (venting_status == HA_ATTR_E.HA_ATTR_ON) {
                    lbest_disinfected_status.setText("消毒功能:开");
                    isDisinfected = true;
                } else if (venting_status == HA_ATTR_E.HA_ATTR_OFF) {
                    lbest_disinfected_status.setText("消毒功能:关");
                    isDisinfected = false;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.font_lbest_air_dry:
                // Air dry and drying always send ON, because there is no state to toggle them off
                // here.
                actionTask(HA_CMDID_E.HA_CMDID_DEV_VENTING, HA_ATTRID_E.HA_ATTRID_VENTING, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
                break;
            case R.id.font_lbest_disinfected:
                // Toggles against the last reported state, not the state requested by the previous
                // tap. Until a report arrives, repeated taps send the same value.
                if (isDisinfected) {
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_DISINFECT, HA_ATTRID_E.HA_ATTRID_DISINFECT, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                } else {
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_DISINFECT, HA_ATTRID_E.HA_ATTRID_DISINFECT, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
                }
                break;
            case R.id.font_lbest_drying:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_STOVING, HA_ATTRID_E.HA_ATTRID_STOVING, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
                break;
            case R.id.font_lbest_lighting:
                if (isLighting) {
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_LIGHT, HA_ATTRID_E.HA_ATTRID_LIGHT, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                } else {
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_LIGHT, HA_ATTRID_E.HA_ATTRID_LIGHT, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
                }
                break;
            // Up, stop and down all set the on/off status attribute, with the values ON, STOP and
            // OFF.
            case R.id.lbest_down:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                break;
            case R.id.lbest_stop:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_STOP));
                break;
            case R.id.lbest_up:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_ON_OFF, HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
                break;
        }
    }
}
