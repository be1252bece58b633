/*
 * The delete and save buttons are stored in AirEnergyDetailedFragment and both route clicks to its
 * onClick; the device id field, name field and spinner are stored by type. unbind clears the five
 * fields and both listeners, and only the first call succeeds.
 */
package com.dalravex.assistance.my.airenergy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of AirEnergyDetailedFragment (no annotation processor in this build).
 */
public class AirEnergyDetailedFragment_ViewBinding implements Unbinder {
  private AirEnergyDetailedFragment target;

  /**
   * Kept so unbind can still detach the listeners after target's button fields have been nulled.
   */
  private View viewDeleteBtn;
  private View viewSaveBtn;

  @UiThread
  public AirEnergyDetailedFragment_ViewBinding(final AirEnergyDetailedFragment target, View source) {
    this.target = target;

    View view;
    // The buttons are bound before the input fields; a missing id or a wrong view type in any of
    // them throws IllegalStateException while the binding is being built.
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = Utils.castView(view, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
    viewDeleteBtn = view;
    // Both listeners call the same target.onClick, which has to branch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn' and method 'onClick'");
    target.saveBtn = Utils.castView(view, R.id.saveBtn, "field 'saveBtn'", Button.class);
    viewSaveBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.deviceIDEditT = Utils.findRequiredViewAsType(source, R.id.devicesID, "field 'deviceIDEditT'", EditText.class);
    target.nameEditT = Utils.findRequiredViewAsType(source, R.id.nameEidtT, "field 'nameEditT'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirEnergyDetailedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteBtn = null;
    target.saveBtn = null;
    target.deviceIDEditT = null;
    target.nameEditT = null;
    target.spinner = null;

    // Removing the listeners ends the anonymous classes' hold on the fragment.
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;
    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
  }
}
