/*
 * Looks up the pager and the tab strip in an inflated layout and stores them in
 * ControlFragmentContent's fields; unbind clears both so the fragment no longer holds the views.
 */
package com.dalravex.assistance.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.PagerSlidingTabStrip;

public class ControlFragmentContent_ViewBinding implements Unbinder {
  private ControlFragmentContent target;

  @UiThread
  public ControlFragmentContent_ViewBinding(ControlFragmentContent target, View source) {
    this.target = target;

    // Fails with the quoted field name if the id is absent or the view has another type.
    target.pager = Utils.findRequiredViewAsType(source, R.id.control_pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlFragmentContent target = this.target;
    // Unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabs = null;
  }
}
