/*
 * Binds four views of ProjectionLightFragment to its fields: the open/close image, the plus and
 * minus rows and the device on/off row. A click on any of them goes to the fragment's single
 * onClick. Each view is kept so that unbind, after nulling the fragment's fields, can remove every
 * listener; unbind may run only once.
 */
package com.dalravex.assistance.control.devices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class ProjectionLightFragment_ViewBinding implements Unbinder {
  private ProjectionLightFragment target;

  private View lightOpenOrCloseView;
  private View lightPlusRlView;
  private View lightMinusRlView;
  private View deviceOnOffRlView;

  @UiThread
  public ProjectionLightFragment_ViewBinding(final ProjectionLightFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, which is why the description shown
    // in errors has two parts.
    view = Utils.findRequiredView(source, R.id.lightOpenOrClose, "field 'lightOpenOrClose' and method 'onClick'");
    // castView requires an ImageView here; the other three views must be RelativeLayouts.
    target.lightOpenOrClose = Utils.castView(view, R.id.lightOpenOrClose, "field 'lightOpenOrClose'", ImageView.class);
    lightOpenOrCloseView = view;
    // Clicks pass through a debouncing listener that ignores quick repeats. The tapped view
    // reaches onClick unchanged, so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_plus_rl, "field 'lightPlus' and method 'onClick'");
    target.lightPlus = Utils.castView(view, R.id.light_plus_rl, "field 'lightPlus'", RelativeLayout.class);
    lightPlusRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_minus_rl, "field 'lightMinus' and method 'onClick'");
    target.lightMinus = Utils.castView(view, R.id.light_minus_rl, "field 'lightMinus'", RelativeLayout.class);
    lightMinusRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name deviceOpenOrClose differs from the id device_on_off_rl; both refer to the
    // same view.
    view = Utils.findRequiredView(source, R.id.device_on_off_rl, "field 'deviceOpenOrClose' and method 'onClick'");
    target.deviceOpenOrClose = Utils.castView(view, R.id.device_on_off_rl, "field 'deviceOpenOrClose'", RelativeLayout.class);
    deviceOnOffRlView = view;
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
    ProjectionLightFragment target = this.target;
    // The null check makes unbind fail loudly on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lightOpenOrClose = null;
    target.lightPlus = null;
    target.lightMinus = null;
    target.deviceOpenOrClose = null;

    // Removing the listeners drops the anonymous classes that capture the fragment.
    lightOpenOrCloseView.setOnClickListener(null);
    lightOpenOrCloseView = null;
    lightPlusRlView.setOnClickListener(null);
    lightPlusRlView = null;
    lightMinusRlView.setOnClickListener(null);
    lightMinusRlView = null;
    deviceOnOffRlView.setOnClickListener(null);
    deviceOnOffRlView = null;
  }
}
