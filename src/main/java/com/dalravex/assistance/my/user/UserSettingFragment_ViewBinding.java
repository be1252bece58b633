/*
 * Binds UserSettingFragment's views from an inflated layout and releases them. The constructor
 * finds each required view by id, checks its type and writes it into the fragment's
 * package-visible fields. Six TextViews are gathered into list_tv_font in a fixed order. unbind
 * detaches the fragment and nulls those fields, and it may be called only once.
 */
package com.dalravex.assistance.my.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class UserSettingFragment_ViewBinding implements Unbinder {
  private UserSettingFragment target;

  @UiThread
  public UserSettingFragment_ViewBinding(UserSettingFragment target, View source) {
    this.target = target;

    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", LinearLayout.class);
    target.ll_child_user_setting = Utils.findRequiredViewAsType(source, R.id.ll_child_user_setting, "field 'll_child_user_setting'", LinearLayout.class);
    target.ll_main_user_setting = Utils.findRequiredViewAsType(source, R.id.ll_main_user_setting, "field 'll_main_user_setting'", LinearLayout.class);
    target.ll_door_password_setting = Utils.findRequiredViewAsType(source, R.id.ll_door_password_setting, "field 'll_door_password_setting'", LinearLayout.class);
    // The list order follows the ids in the fragment's BindViews annotation, and apply visits the
    // views in this order.
    target.list_tv_font = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_font_child_user_setting, "field 'list_tv_font'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_font_child_user_more, "field 'list_tv_font'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_font_main_user_setting, "field 'list_tv_font'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_font_main_user_more, "field 'list_tv_font'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_font_door_password_setting, "field 'list_tv_font'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_font_door_password_more, "field 'list_tv_font'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even if clearing stopped partway,
    // a later call would still be rejected.
    this.target = null;

    target.content_layout = null;
    target.ll_child_user_setting = null;
    target.ll_main_user_setting = null;
    target.ll_door_password_setting = null;
    target.list_tv_font = null;
  }
}
