/*
 * Connects six text, edit and button fields of a GatewayNetFragment to views in a layout, and
 * clears them again. The constructor looks up each view by id in the source view and stores it on
 * the target, and unbind nulls the same fields so the fragment stops holding those views.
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

public class GatewayNetFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private GatewayNetFragment target;

  @UiThread
  public GatewayNetFragment_ViewBinding(GatewayNetFragment target, View source) {
    this.target = target;

    // A required lookup: a missing id or a view of another type fails here, and the message names
    // the field.
    target.font_ssid_edit = Utils.findRequiredViewAsType(source, R.id.font_ssid_edit, "field 'font_ssid_edit'", TextView.class);
    target.font_password_edit = Utils.findRequiredViewAsType(source, R.id.font_password_edit, "field 'font_password_edit'", TextView.class);
    target.ssid_edit = Utils.findRequiredViewAsType(source, R.id.ssid_edit, "field 'ssid_edit'", EditText.class);
    target.password_edit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'password_edit'", EditText.class);
    target.wifi_conn = Utils.findRequiredViewAsType(source, R.id.wifi_conn, "field 'wifi_conn'", Button.class);
    target.wired_conn = Utils.findRequiredViewAsType(source, R.id.wired_conn, "field 'wired_conn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayNetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.font_ssid_edit = null;
    target.font_password_edit = null;
    target.ssid_edit = null;
    target.password_edit = null;
    target.wifi_conn = null;
    target.wired_conn = null;
  }
}
