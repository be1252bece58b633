/*
 * Shows a fixed central air-conditioning layout with the device label as title and a back button.
 * It reports isRead true and isSingle false to the base class. Its updateUI passes incoming
 * messages straight to the base and adds no handling of its own.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;

public class CentralAirConditioningFragment extends AbstraceEqtFragment {
    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup daikinAir = (ViewGroup) inflater.inflate(R.layout.equipment_daikin_air,container,false);
        titleTextV.setText(getDevicesEntity().getLabel());
        showBackBtn(true);
        container.addView(daikinAir);
    }

    @Override
    public int showType() {
        return 2;
    }

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void updateUI(ProtocolMessage pm) {
        super.updateUI(pm);

    }

    @Override
    public boolean isSingle() {
        return false;
    }
}
