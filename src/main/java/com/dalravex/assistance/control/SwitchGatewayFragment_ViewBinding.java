/*
 * Implements ButterKnife's Unbinder for the fragment: the constructor finds lv_switch_gw in the
 * inflated layout and fails if it is missing or is not a ListView, and unbind() clears it.
 */
package com.dalravex.assistance.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class SwitchGatewayFragment_ViewBinding implements Unbinder {
  private SwitchGatewayFragment target;

  @UiThread
  public SwitchGatewayFragment_ViewBinding(SwitchGatewayFragment target, View source) {
    this.target = target;

    target.lv_switch_gw = Utils.findRequiredViewAsType(source, R.id.lv_switch_gw, "field 'lv_switch_gw'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchGatewayFragment target = this.target;
    // The target is dropped before the field is cleared, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_switch_gw = null;
  }
}
