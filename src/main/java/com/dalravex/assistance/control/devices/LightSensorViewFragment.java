/*
 * Shows one numeric reading from a device in the humidity layout. A read() request is sent on
 * every onStart, and updateUI writes the reported value to a single label. The label is set only
 * when the report, its attributes, the label and the CUR_TEMP value all exist.
 */
package com.dalravex.assistance.control.devices;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;

/**
 * 光照状态显示
 */
public class LightSensorViewFragment extends AbstraceEqtFragment {

    private TextView label_temperature;

    public LightSensorViewFragment() {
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
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // The label kept here is what updateUI writes to. Until addView has run, label_temperature
        // is null and updateUI returns early.
        ViewGroup addLayout = (ViewGroup) inflater.inflate(R.layout.equipment_humidity, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        TextView font_temperature = (TextView) addLayout.findViewById(R.id.font_humidity);
        font_temperature.setTypeface(typeface);
        label_temperature = (TextView) addLayout.findViewById(R.id.label_humidity);
        showBackBtn(true);
        container.addView(addLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        read();
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
        if (null != report) {
            ControlXML mAttr = report.getAttr();
            if (mAttr == null || null == label_temperature) {
                return;
            }
            if (mAttr == null || null == label_temperature) {
                return;
            }
            // The value is parsed and printed again as a double, so "25" shows as "25.0". Text
            // that does not parse leaves the previous label unchanged.
            String temp = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_CUR_TEMP);
            if (null == temp) {
                return;
            }
            try {
                label_temperature.setText("" + Double.parseDouble(temp));
            } catch (NumberFormatException e) {
                return;
            }
        }
    }
}
