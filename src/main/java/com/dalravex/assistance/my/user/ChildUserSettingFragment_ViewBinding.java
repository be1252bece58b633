/*
 * Connects ChildUserSettingFragment's view fields to the views in an inflated layout, and clears
 * them again. The constructor looks up each required ID in the source view and casts it to the
 * field's type. unbind nulls the fields and drops the target, so each binding can be released
 * once.
 */
package com.dalravex.assistance.my.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class ChildUserSettingFragment_ViewBinding implements Unbinder {
  private ChildUserSettingFragment target;

  @UiThread
  public ChildUserSettingFragment_ViewBinding(ChildUserSettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type; the quoted
    // field name appears in that error.
    target.userNameEditT = Utils.findRequiredViewAsType(source, R.id.userNameEditT, "field 'userNameEditT'", EditText.class);
    target.switch_btn_door = Utils.findRequiredViewAsType(source, R.id.switch_btn_door, "field 'switch_btn_door'", SwitchCompat.class);
    target.switch_btn_window = Utils.findRequiredViewAsType(source, R.id.switch_btn_window, "field 'switch_btn_window'", SwitchCompat.class);
    target.switch_btn_camer = Utils.findRequiredViewAsType(source, R.id.switch_btn_camer, "field 'switch_btn_camer'", SwitchCompat.class);
    target.btn_child_add = Utils.findRequiredViewAsType(source, R.id.btn_child_add, "field 'btn_child_add'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildUserSettingFragment target = this.target;
    // A second unbind fails fast with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameEditT = null;
    target.switch_btn_door = null;
    target.switch_btn_window = null;
    target.switch_btn_camer = null;
    target.btn_child_add = null;
  }
}
