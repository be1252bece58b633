/*
 * Shows a device screen built from the light-sensor layout: each start requests the device state,
 * and each reply's current-light attribute is written into one label.
 */
package com.dalravex.assistance.control.devices;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;

public class TemperatureViewFragment extends AbstraceEqtFragment {

    /**
     * Assigned only in addView, so it stays null until the layout is inflated; updateUI checks for
     * that.
     */
    private TextView label_light;

    @Override
    public boolean isSingle() {
        return false;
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
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_light_sensor, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        TextView font_temperature = (TextView) viewGroup.findViewById(R.id.font_light);
        font_temperature.setTypeface(typeface);
        label_light = (TextView) viewGroup.findViewById(R.id.label_light);

        showBackBtn(true);
        container.addView(viewGroup);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the request repeats whenever the fragment comes back into view.
        read();
    }

    @Override
    public void updateUI(ProtocolMessage pm) {
        super.updateUI(pm);
        if (pm != null) {
            ControlXML controlXML = pm.getAttr();
            // Both checks matter: a reply may have no attribute set, or may arrive before addView
            // has filled label_light.
            if (controlXML != null && label_light != null) {
                String lightValues = controlXML.getValue(HA_ATTRID_E.HA_ATTRID_CUR_LIGHT);
                // A reply without the light attribute leaves the previously shown text in place.
                if (lightValues != null) {
                    label_light.setText(lightValues);
                }
            }
        }
    }
}
