/*
 * Binds DeviceBindFragment's light text view and a one-element text view list, and routes clicks
 * on the device-bind container to the fragment's onClick. The clicked view is kept so that unbind
 * can remove its listener and drop the captured fragment.
 */
package com.dalravex.assistance.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class DeviceBindFragment_ViewBinding implements Unbinder {
  private DeviceBindFragment target;

  private View llDeviceBindView;

  @UiThread
  public DeviceBindFragment_ViewBinding(final DeviceBindFragment target, View source) {
    this.target = target;

    View view;
    target.light = Utils.findRequiredViewAsType(source, R.id.light, "field 'light'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_device_bind, "method 'onClick'");
    llDeviceBindView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list holds exactly one view, the font-light-more text.
    target.list_tv_font = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_font_light_more, "field 'list_tv_font'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceBindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.light = null;
    target.list_tv_font = null;

    llDeviceBindView.setOnClickListener(null);
    llDeviceBindView = null;
  }
}
