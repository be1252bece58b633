/*
 * Fills ControlFragment's toolbar, title and two label fields from an inflated layout and nulls
 * them on unbind. Each lookup requires the view to exist with the stated type.
 */
package com.dalravex.assistance.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class ControlFragment_ViewBinding implements Unbinder {
  private ControlFragment target;

  @UiThread
  public ControlFragment_ViewBinding(ControlFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // This id comes from the R class of the com.dalravex.assistance.zyt package, not the app's own
    // R, so the layout must carry that id.
    target.titleTextV = Utils.findRequiredViewAsType(source, com.dalravex.assistance.zyt.R.id.titleTextV, "field 'titleTextV'", TextView.class);
    target.label_settingBtn = Utils.findRequiredViewAsType(source, R.id.label_settingBtn, "field 'label_settingBtn'", TextView.class);
    target.label_back_btn = Utils.findRequiredViewAsType(source, R.id.label_back_btn, "field 'label_back_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlFragment target = this.target;
    // Guards against a second unbind after target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleTextV = null;
    target.label_settingBtn = null;
    target.label_back_btn = null;
  }
}
