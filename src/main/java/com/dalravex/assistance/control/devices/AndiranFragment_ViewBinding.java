/*
 * Binds four clickable views of AndiranFragment to its fields: the on/off row, the high and low
 * rows and the open/close image. Every click on them goes to the one onClick method, which must
 * tell the views apart. References to the views are kept here so that unbind can detach each
 * listener after clearing the fragment's fields.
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

public class AndiranFragment_ViewBinding implements Unbinder {
  private AndiranFragment target;

  private View onOffRlView;
  private View highRlView;
  private View lowRlView;
  private View openOrCloseBtnView;

  @UiThread
  public AndiranFragment_ViewBinding(final AndiranFragment target, View source) {
    this.target = target;

    View view;
    // Each view is found once and serves both as a field and as a click source, so the description
    // names both roles in any lookup error.
    view = Utils.findRequiredView(source, R.id.on_off_rl, "field 'onOff' and method 'onClick'");
    // castView fails if the view is not a RelativeLayout.
    target.onOff = Utils.castView(view, R.id.on_off_rl, "field 'onOff'", RelativeLayout.class);
    onOffRlView = view;
    // Debouncing drops rapid repeat taps; p0 is the tapped view, passed on unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.high_rl, "field 'llHigh' and method 'onClick'");
    target.llHigh = Utils.castView(view, R.id.high_rl, "field 'llHigh'", RelativeLayout.class);
    highRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.low_rl, "field 'llLow' and method 'onClick'");
    target.llLow = Utils.castView(view, R.id.low_rl, "field 'llLow'", RelativeLayout.class);
    lowRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.openOrCloseBtn, "field 'openOrCloseBtn' and method 'onClick'");
    target.openOrCloseBtn = Utils.castView(view, R.id.openOrCloseBtn, "field 'openOrCloseBtn'", ImageView.class);
    openOrCloseBtnView = view;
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
    AndiranFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onOff = null;
    target.llHigh = null;
    target.llLow = null;
    target.openOrCloseBtn = null;

    // Clearing the listeners lets the views release the anonymous listeners that capture the
    // fragment.
    onOffRlView.setOnClickListener(null);
    onOffRlView = null;
    highRlView.setOnClickListener(null);
    highRlView = null;
    lowRlView.setOnClickListener(null);
    lowRlView = null;
    openOrCloseBtnView.setOnClickListener(null);
    openOrCloseBtnView = null;
  }
}
