/*
 * Finds the four views of one water-heating list row inside a source view and stores them on the
 * given row holder. unbind clears those fields again. It must run after construction and only
 * once.
 */
package com.dalravex.assistance.control.devices.heating;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class HeatingPlantFragment$LvAdapterWaterHeating$ViewHolder_ViewBinding implements Unbinder {
    private HeatingPlantFragment.LvAdapterWaterHeating.ViewHolder target;

    @UiThread
    public HeatingPlantFragment$LvAdapterWaterHeating$ViewHolder_ViewBinding(HeatingPlantFragment.LvAdapterWaterHeating.ViewHolder target
            , View source) {
        this.target = target;

        // Each lookup fails if the id is missing from the source view or the view has another
        // type, and the quoted field name appears in the error.
        target.tv_space_water_heating = Utils.findRequiredViewAsType(source, R.id.tv_space_water_heating, "field 'tv_space_water_heating'", TextView.class);
        target.tv_temp_water_heating = Utils.findRequiredViewAsType(source, R.id.tv_temp_water_heating, "field 'tv_temp_water_heating'", TextView.class);
        target.btn_select_temp_water_heating = Utils.findRequiredViewAsType(source, R.id.btn_select_temp_water_heating, "field 'btn_select_temp_water_heating'", Button.class);
        target.sw_item_water_heating = Utils.findRequiredViewAsType(source, R.id.sw_item_water_heating, "field 'sw_item_water_heating'", SwitchCompat.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        HeatingPlantFragment.LvAdapterWaterHeating.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are nulled, so the binding holds no holder once
        // unbind returns.
        this.target = null;

        target.tv_space_water_heating = null;
        target.tv_temp_water_heating = null;
        target.btn_select_temp_water_heating = null;
        target.sw_item_water_heating = null;
    }
}
