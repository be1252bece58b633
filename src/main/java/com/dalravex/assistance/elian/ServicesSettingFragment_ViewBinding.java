/*
 * Butter Knife binding for the services setting screen. The constructor finds the three EditText
 * fields and the OK button in the given view and assigns them to the fragment; unbind clears them.
 * Each lookup throws if the view is missing or has another type, and the exception message names
 * the field.
 */
package com.dalravex.assistance.elian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class ServicesSettingFragment_ViewBinding implements Unbinder {
  private ServicesSettingFragment target;

  @UiThread
  public ServicesSettingFragment_ViewBinding(ServicesSettingFragment target, View source) {
    this.target = target;

    target.serverCloud = Utils.findRequiredViewAsType(source, R.id.serverCloud, "field 'serverCloud'", EditText.class);
    target.serverProperty = Utils.findRequiredViewAsType(source, R.id.serverProperty, "field 'serverProperty'", EditText.class);
    target.serverManagerment = Utils.findRequiredViewAsType(source, R.id.serverManagerment, "field 'serverManagerment'", EditText.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'okBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesSettingFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverCloud = null;
    target.serverProperty = null;
    target.serverManagerment = null;
    target.okBtn = null;
  }
}
