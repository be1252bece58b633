/*
 * Wires AirEnergyViewFragment's view fields to the inflated layout and sends clicks on the power,
 * heat and cold buttons to onViewClicked. The constructor looks up each id in the source view and
 * throws if it is missing or has the wrong type. unbind clears those fields and detaches the three
 * click listeners. ButterKnife.bind in the fragment creates this object and onDestroyView calls
 * unbind, so the fields are usable only between those two calls.
 */
package com.dalravex.assistance.control.devices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.DialProgress;

public class AirEnergyViewFragment_ViewBinding implements Unbinder {
  private AirEnergyViewFragment target;

  /**
   * Kept so unbind can remove the listeners after the fragment's fields are cleared.
   */
  private View deviceOpenOrCloseView;
  private View hotModeView;
  private View coldModeView;

  @UiThread
  public AirEnergyViewFragment_ViewBinding(final AirEnergyViewFragment target, View source) {
    this.target = target;

    View view;
    target.dialProgress = Utils.findRequiredViewAsType(source, R.id.dial_progress, "field 'dialProgress'", DialProgress.class);
    target.rlColdMode = Utils.findRequiredViewAsType(source, R.id.rl_cold_mode, "field 'rlColdMode'", RelativeLayout.class);
    target.rlHotMode = Utils.findRequiredViewAsType(source, R.id.rl_hot_mode, "field 'rlHotMode'", RelativeLayout.class);
    target.deviceOnOffRl = Utils.findRequiredViewAsType(source, R.id.device_on_off_rl, "field 'deviceOnOffRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.deviceOpenOrClose, "field 'deviceOpenOrClose' and method 'onViewClicked'");
    target.deviceOpenOrClose = Utils.castView(view, R.id.deviceOpenOrClose, "field 'deviceOpenOrClose'", ImageView.class);
    deviceOpenOrCloseView = view;
    // DebouncingOnClickListener ignores further clicks on any such listener until a reset posted
    // to the main thread runs, so near-simultaneous taps on two buttons are not both handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hot_mode, "field 'btHot' and method 'onViewClicked'");
    target.btHot = Utils.castView(view, R.id.hot_mode, "field 'btHot'", ImageView.class);
    hotModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cold_mode, "field 'btCold' and method 'onViewClicked'");
    target.btCold = Utils.castView(view, R.id.cold_mode, "field 'btCold'", ImageView.class);
    coldModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.offlineStatus = Utils.findRequiredViewAsType(source, R.id.status_offline, "field 'offlineStatus'", RelativeLayout.class);
    target.onlineStatus = Utils.findRequiredViewAsType(source, R.id.status_online, "field 'onlineStatus'", RelativeLayout.class);
    target.modeStatus = Utils.findRequiredViewAsType(source, R.id.show_mode, "field 'modeStatus'", ImageView.class);
    target.envTep = Utils.findRequiredViewAsType(source, R.id.show_env_tep, "field 'envTep'", TextView.class);
    target.setTep = Utils.findRequiredViewAsType(source, R.id.center, "field 'setTep'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirEnergyViewFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialProgress = null;
    target.rlColdMode = null;
    target.rlHotMode = null;
    target.deviceOnOffRl = null;
    target.deviceOpenOrClose = null;
    target.btHot = null;
    target.btCold = null;
    target.offlineStatus = null;
    target.onlineStatus = null;
    target.modeStatus = null;
    target.envTep = null;
    target.setTep = null;

    // Detaching the listeners stops the views from keeping the fragment reachable through them.
    deviceOpenOrCloseView.setOnClickListener(null);
    deviceOpenOrCloseView = null;
    hotModeView.setOnClickListener(null);
    hotModeView = null;
    coldModeView.setOnClickListener(null);
    coldModeView = null;
  }
}
