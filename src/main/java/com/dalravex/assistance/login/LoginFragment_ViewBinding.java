/*
 * Connects LoginFragment's annotated fields to views in its inflated layout. The constructor finds
 * each id under source, with Utils checking that it exists and has the right type, and builds the
 * two TextView lists the fragment styles and wires. unbind nulls every bound field and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.dalravex.assistance.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // If the id is missing or the view has another type, this throws an exception whose message
    // names the quoted field.
    target.mUserNameEditT = Utils.findRequiredViewAsType(source, R.id.userNameEditT, "field 'mUserNameEditT'", EditText.class);
    target.mPasswordEditT = Utils.findRequiredViewAsType(source, R.id.passwordEditT, "field 'mPasswordEditT'", EditText.class);
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mLoginBtn'", Button.class);
    target.iv_logo_login = Utils.findRequiredViewAsType(source, R.id.iv_logo_login, "field 'iv_logo_login'", ImageView.class);
    target.ib_cur_account = Utils.findRequiredViewAsType(source, R.id.ib_cur_account, "field 'ib_cur_account'", ImageButton.class);
    // A plain lookup is enough because the field type is View; it is the anchor for the account
    // popup.
    target.view_login = Utils.findRequiredView(source, R.id.view_login, "field 'view_login'");
    // List order follows the id order: font_userName, then font_password; the second list holds
    // tv_reset, then tv_register.
    target.list_tv_font = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.font_userName, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.font_password, "field 'list_tv_font'", TextView.class));
    target.list_tv_fun = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'list_tv_fun'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'list_tv_fun'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets the null check reject a repeat call.
    this.target = null;

    target.mUserNameEditT = null;
    target.mPasswordEditT = null;
    target.mLoginBtn = null;
    target.iv_logo_login = null;
    target.ib_cur_account = null;
    target.view_login = null;
    target.list_tv_font = null;
    target.list_tv_fun = null;
  }
}
