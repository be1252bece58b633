/*
 * Stores the ListView in CameraListFragment; the add-device and update-user buttons, kept only
 * here, send clicks to the fragment's onClick. unbind clears the field and both listeners and
 * rejects a repeated call.
 */
package com.dalravex.assistance.my.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of CameraListFragment (no annotation processor in this build).
 */
public class CameraListFragment_ViewBinding implements Unbinder {
  private CameraListFragment target;

  private View viewAddDeviceBtn;
  private View viewUpdateUserBtn;

  @UiThread
  public CameraListFragment_ViewBinding(final CameraListFragment target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // Both buttons reach one onClick, which must switch on the view id; the debouncing wrapper
    // lets one click through until the main thread runs its re-enable step.
    view = Utils.findRequiredView(source, R.id.addDeviceBtn, "method 'onClick'");
    viewAddDeviceBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.updateUserBtn, "method 'onClick'");
    viewUpdateUserBtn = view;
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
    CameraListFragment target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // Detaching the listeners drops their references to the fragment.
    viewAddDeviceBtn.setOnClickListener(null);
    viewAddDeviceBtn = null;
    viewUpdateUserBtn.setOnClickListener(null);
    viewUpdateUserBtn = null;
  }
}
