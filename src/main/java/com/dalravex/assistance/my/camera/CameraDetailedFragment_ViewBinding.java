/*
 * Stores four inputs (device id, name, spinner, security code) and two clickable views in
 * CameraDetailedFragment. The delete button, the font_scan_code label and the save button forward
 * clicks to its onClick. unbind nulls the six fields and removes the three listeners, and it works
 * only once.
 */
package com.dalravex.assistance.my.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of CameraDetailedFragment (no annotation processor in this build).
 */
public class CameraDetailedFragment_ViewBinding implements Unbinder {
  private CameraDetailedFragment target;

  /**
   * Holders that let unbind reach the listeners; the save button exists only here, since the
   * fragment has no field for it.
   */
  private View viewDeleteBtn;
  private View viewFontScanCode;
  private View viewSaveBtn;

  @UiThread
  public CameraDetailedFragment_ViewBinding(final CameraDetailedFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view has a different type, so the layout must contain every one of these ids.
    target.deviceIDEditT = Utils.findRequiredViewAsType(source, R.id.devicesID, "field 'deviceIDEditT'", EditText.class);
    target.nameEditT = Utils.findRequiredViewAsType(source, R.id.nameEidtT, "field 'nameEditT'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.securityCodeEdit = Utils.findRequiredViewAsType(source, R.id.et_security_code, "field 'securityCodeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = Utils.castView(view, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
    viewDeleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.font_scan_code, "field 'tvScanCode' and method 'onClick'");
    target.tvScanCode = Utils.castView(view, R.id.font_scan_code, "field 'tvScanCode'", TextView.class);
    viewFontScanCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound without a field: the fragment reacts to save clicks but cannot reach the button itself
    // through this binding.
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onClick'");
    viewSaveBtn = view;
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
    CameraDetailedFragment target = this.target;
    // target is nulled next, so the second and any later call stop here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceIDEditT = null;
    target.nameEditT = null;
    target.spinner = null;
    target.securityCodeEdit = null;
    target.deleteBtn = null;
    target.tvScanCode = null;

    // Clearing the three listeners stops the views from referencing the fragment through the
    // anonymous classes.
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;
    viewFontScanCode.setOnClickListener(null);
    viewFontScanCode = null;
    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
  }
}
