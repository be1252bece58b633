/*
 * Connects the password field and the change button of DoorPasswordChangeFragment to views in the
 * inflated layout, and releases them. unbind nulls both fields and drops the target; a second call
 * throws IllegalStateException.
 */
package com.dalravex.assistance.my.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class DoorPasswordChangeFragment_ViewBinding implements Unbinder {
  private DoorPasswordChangeFragment target;

  @UiThread
  public DoorPasswordChangeFragment_ViewBinding(DoorPasswordChangeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view is of another type.
    target.door_password = Utils.findRequiredViewAsType(source, R.id.door_password, "field 'door_password'", EditText.class);
    target.btn_door_password_change = Utils.findRequiredViewAsType(source, R.id.btn_door_password_change, "field 'btn_door_password_change'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorPasswordChangeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.door_password = null;
    target.btn_door_password_change = null;
  }
}
