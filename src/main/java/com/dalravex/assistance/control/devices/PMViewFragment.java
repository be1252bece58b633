/*
 * Shows temperature, light, humidity and PM2.5 readings of one device in four labels. addView
 * keeps the icon and value views, and onViewCreated applies the shared typeface to the icons.
 * onStart marks the fragment ready and requests a read. updateUI copies each non-empty attribute
 * value into its label. The last attribute set received is kept in mAttr, so a later call with a
 * null report refreshes the labels from it.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;

/**
 * 温度、湿度、PM2.5、光照显示
 */
public class PMViewFragment extends AbstraceEqtFragment {

    private TextView  font_temp;
    private TextView  label_temp;
    private TextView  font_sunny;
    private TextView  label_sunny;
    private TextView  font_humidity;
    private TextView  label_humidity;
    private TextView  font_pm;
    private TextView  label_pm;
    /**
     * Holds the last attribute set seen. It stays null until a report arrives, and while it is
     * null updateUI returns without touching the labels.
     */
    private ControlXML mAttr      = null;
    /**
     * Set in onStart and never cleared. Labels are filled only by reports that arrive after the
     * first onStart.
     */
    private boolean    isInit     = false;


    public PMViewFragment() {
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup addLayout = (ViewGroup) inflater.inflate(R.layout.equipment_pm, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        font_temp = (TextView) addLayout.findViewById(R.id.font_temp);
        label_temp = (TextView) addLayout.findViewById(R.id.label_temp);
        font_sunny = (TextView) addLayout.findViewById(R.id.font_sunny);
        label_sunny = (TextView) addLayout.findViewById(R.id.label_sunny);
        font_humidity = (TextView) addLayout.findViewById(R.id.font_humidity);
        label_humidity = (TextView) addLayout.findViewById(R.id.label_humidity);
        font_pm = (TextView) addLayout.findViewById(R.id.font_pm);
        label_pm = (TextView) addLayout.findViewById(R.id.label_pm);
        showBackBtn(true);
        container.addView(addLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        font_temp.setTypeface(typeface);
        font_sunny.setTypeface(typeface);
        font_humidity.setTypeface(typeface);
        font_pm.setTypeface(typeface);
    }

    @Override
    public void onStart() {
        super.onStart();
        isInit = true;
        read();
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
        if (null != report) {
            mAttr = report.getAttr();
        }
        if (mAttr == null) {
            return;
        }
        String temp = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_CUR_TEMP);
        // Each value is written as received, so a PM2.5 value of "35" shows as "35". An empty
        // string keeps the previous text. isEmpty is called directly on each getValue result, so a
        // missing attribute has to come back as a non-null string.
        if (!temp.isEmpty() && isInit) {
            label_temp.setText(temp);
        }
        String humidity = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_HUMIDITY);
        if (!humidity.isEmpty() && isInit) {
            label_humidity.setText(humidity);
        }
        String pm25 = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_PM25);
        if (!pm25.isEmpty() && isInit) {
            label_pm.setText(pm25);
        }
        String light = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_CUR_LIGHT);
        if (!light.isEmpty() && isInit) {
            label_sunny.setText(light);
        }

    }
}
