/*
 * Connects BaseSettingFragment's annotated fields to views in the inflated layout. The constructor
 * looks up each id, casts the view and assigns it, and unbind clears the same fields. One instance
 * binds one target and can be unbound once.
 */
package com.dalravex.assistance.elian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class BaseSettingFragment_ViewBinding implements Unbinder {
  private BaseSettingFragment target;

  @UiThread
  public BaseSettingFragment_ViewBinding(BaseSettingFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name appears in that error.
    target.nameEditT = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEditT'", EditText.class);
    target.dateTextV = Utils.findRequiredViewAsType(source, R.id.dateTextV, "field 'dateTextV'", TextView.class);
    target.timeTextV = Utils.findRequiredViewAsType(source, R.id.timeTextV, "field 'timeTextV'", TextView.class);
    target.gw_ip = Utils.findRequiredViewAsType(source, R.id.gw_ip, "field 'gw_ip'", TextView.class);
    target.gw_id = Utils.findRequiredViewAsType(source, R.id.gw_id, "field 'gw_id'", TextView.class);
    target.list_btn = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.dateBtn, "field 'list_btn'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.timeBtn, "field 'list_btn'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'list_btn'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSettingFragment target = this.target;
    // After the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditT = null;
    target.dateTextV = null;
    target.timeTextV = null;
    target.gw_ip = null;
    target.gw_id = null;
    target.list_btn = null;
  }
}
