/*
 * Stores three labels in MyFragment and makes the line_gateway, line_zyt and line_setting rows
 * forward clicks to the fragment's single onClick, which has to switch on the clicked view's id.
 * The rows are kept only in this binding so that unbind can detach their listeners.
 */
package com.dalravex.assistance.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of MyFragment (no annotation processor in this build).
 */
public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  /**
   * Held only so unbind can clear the listeners; the fragment has no fields for these rows.
   */
  private View viewLineGateway;
  private View viewLineZyt;
  private View viewLineSetting;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    target.font_about_gateway = Utils.findRequiredViewAsType(source, R.id.font_about_gateway, "field 'font_about_gateway'", TextView.class);
    target.font_about_zyt = Utils.findRequiredViewAsType(source, R.id.font_about_zyt, "field 'font_about_zyt'", TextView.class);
    target.my_label = Utils.findRequiredViewAsType(source, R.id.my_label, "field 'my_label'", TextView.class);
    // findRequiredView throws IllegalStateException quoting this description when the id is absent
    // from the inflated view.
    view = Utils.findRequiredView(source, R.id.line_gateway, "method 'onClick'");
    viewLineGateway = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_zyt, "method 'onClick'");
    viewLineZyt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line_setting, "method 'onClick'");
    viewLineSetting = view;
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
    MyFragment target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.font_about_gateway = null;
    target.font_about_zyt = null;
    target.my_label = null;

    // Removing the listeners removes the references that the anonymous listeners hold to the
    // fragment.
    viewLineGateway.setOnClickListener(null);
    viewLineGateway = null;
    viewLineZyt.setOnClickListener(null);
    viewLineZyt = null;
    viewLineSetting.setOnClickListener(null);
    viewLineSetting = null;
  }
}
