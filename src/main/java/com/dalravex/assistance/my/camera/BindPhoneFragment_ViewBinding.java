/*
 * Looks up BindPhoneFragment's views by id into its fields and routes clicks on get_code and
 * next_bt to target.onClick, and unbind undoes all of it. Every lookup is required, so a layout
 * lacking one of these ids fails in the constructor, and the quoted field or method description
 * appears in the error.
 */
package com.dalravex.assistance.my.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class BindPhoneFragment_ViewBinding implements Unbinder {
  private BindPhoneFragment target;

  /**
   * Kept only so unbind can remove the click listeners from these two views.
   */
  private View view2131296559;
  private View view2131296806;

  @UiThread
  public BindPhoneFragment_ViewBinding(final BindPhoneFragment target, View source) {
    this.target = target;

    View view;
    target.font_userName = Utils.findRequiredViewAsType(source, R.id.font_userName, "field 'font_userName'", TextView.class);
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'etPhoneNum'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_code, "field 'btGetCode' and method 'onClick'");
    target.btGetCode = Utils.castView(view, R.id.get_code, "field 'btGetCode'", Button.class);
    view2131296559 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap cannot start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llGetCode = Utils.findRequiredViewAsType(source, R.id.ll_get_code, "field 'llGetCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.next_bt, "method 'onClick'");
    view2131296806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneFragment target = this.target;
    // A second call throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.font_userName = null;
    target.etPhoneNum = null;
    target.etCode = null;
    target.btGetCode = null;
    target.llGetCode = null;

    // Removing the listeners drops their references to the fragment.
    view2131296559.setOnClickListener(null);
    view2131296559 = null;
    view2131296806.setOnClickListener(null);
    view2131296806 = null;
  }
}
