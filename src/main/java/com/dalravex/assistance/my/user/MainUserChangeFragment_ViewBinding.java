/*
 * Fills the view fields of a MainUserChangeFragment from an inflated view and clears them again.
 * The constructor looks up each required view by id and type and assigns it straight into the
 * fragment's fields. unbind drops the fragment reference first, so a second call throws, and then
 * nulls every field so the fragment keeps no views after teardown.
 */
package com.dalravex.assistance.my.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class MainUserChangeFragment_ViewBinding implements Unbinder {
  private MainUserChangeFragment target;

  @UiThread
  public MainUserChangeFragment_ViewBinding(MainUserChangeFragment target, View source) {
    this.target = target;

    target.ll_child_user_setting = Utils.findRequiredViewAsType(source, R.id.ll_child_user_setting, "field 'll_child_user_setting'", LinearLayout.class);
    target.tv_child_user = Utils.findRequiredViewAsType(source, R.id.tv_child_user, "field 'tv_child_user'", TextView.class);
    target.identifyEdit = Utils.findRequiredViewAsType(source, R.id.identifyEdit, "field 'identifyEdit'", EditText.class);
    target.identifyBtn = Utils.findRequiredViewAsType(source, R.id.identifyBtn, "field 'identifyBtn'", Button.class);
    target.btn_main_user_change = Utils.findRequiredViewAsType(source, R.id.btn_main_user_change, "field 'btn_main_user_change'", Button.class);
    // list_tv_font is a list holding exactly one TextView, the one with id
    // tv_font_child_user_more.
    target.list_tv_font = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_font_child_user_more, "field 'list_tv_font'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainUserChangeFragment target = this.target;
    // A null target means unbind already ran, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_child_user_setting = null;
    target.tv_child_user = null;
    target.identifyEdit = null;
    target.identifyBtn = null;
    target.btn_main_user_change = null;
    target.list_tv_font = null;
  }
}
