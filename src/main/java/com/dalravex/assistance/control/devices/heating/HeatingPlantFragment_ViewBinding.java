/*
 * Binds five views from a fragment's root view into fields of HeatingPlantFragment and later
 * clears them. The constructor looks up each view by id and expected type, and unbind nulls the
 * same fields and can succeed only once per binding.
 */
package com.dalravex.assistance.control.devices.heating;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class HeatingPlantFragment_ViewBinding implements Unbinder {
  private HeatingPlantFragment target;

  @UiThread
  public HeatingPlantFragment_ViewBinding(HeatingPlantFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source view or the view is not of
    // the given class, so a layout lacking any of these five ids fails here rather than leaving a
    // null field.
    target.btn_water_heating = Utils.findRequiredViewAsType(source, R.id.btn_water_heating, "field 'btn_water_heating'", Button.class);
    target.sw_water_heating = Utils.findRequiredViewAsType(source, R.id.sw_water_heating, "field 'sw_water_heating'", SwitchCompat.class);
    target.lv_water_heating = Utils.findRequiredViewAsType(source, R.id.lv_water_heating, "field 'lv_water_heating'", ListView.class);
    target.tv_master_on_off = Utils.findRequiredViewAsType(source, R.id.tv_master_on_off, "field 'tv_master_on_off'", TextView.class);
    target.sr_water_heating = Utils.findRequiredViewAsType(source, R.id.sr_water_heating, "field 'sr_water_heating'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeatingPlantFragment target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets the check above detect a repeated unbind.
    this.target = null;

    target.btn_water_heating = null;
    target.sw_water_heating = null;
    target.lv_water_heating = null;
    target.tv_master_on_off = null;
    target.sr_water_heating = null;
  }
}
