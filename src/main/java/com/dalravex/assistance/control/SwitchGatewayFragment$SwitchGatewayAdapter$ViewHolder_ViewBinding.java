/*
 * Implements ButterKnife's Unbinder for a gateway list row: the constructor looks up gw_label,
 * gw_id and cb_cur_gw in the row view by ID and stores them on the ViewHolder.
 * findRequiredViewAsType fails at once if a view is missing or has the wrong type. unbind() clears
 * all three fields.
 */
package com.dalravex.assistance.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class SwitchGatewayFragment$SwitchGatewayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SwitchGatewayFragment.SwitchGatewayAdapter.ViewHolder target;

  @UiThread
  public SwitchGatewayFragment$SwitchGatewayAdapter$ViewHolder_ViewBinding(SwitchGatewayFragment.SwitchGatewayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.gw_label = Utils.findRequiredViewAsType(source, R.id.gw_label, "field 'gw_label'", TextView.class);
    target.gw_id = Utils.findRequiredViewAsType(source, R.id.gw_id, "field 'gw_id'", TextView.class);
    target.cb_cur_gw = Utils.findRequiredViewAsType(source, R.id.cb_cur_gw, "field 'cb_cur_gw'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchGatewayFragment.SwitchGatewayAdapter.ViewHolder target = this.target;
    // The target is dropped before the fields are cleared, so a second unbind call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gw_label = null;
    target.gw_id = null;
    target.cb_cur_gw = null;
  }
}
