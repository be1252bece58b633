/*
 * Stores the next button and the font_scan_code label in BindCameraFragment, and both forward
 * clicks to its onClick; the devicesID input is stored as etSn. unbind nulls the three fields,
 * detaches both listeners, and throws if called again.
 */
package com.dalravex.assistance.my.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of BindCameraFragment (no annotation processor in this build).
 */
public class BindCameraFragment_ViewBinding implements Unbinder {
  private BindCameraFragment target;

  /**
   * Kept apart from the fragment's fields so unbind can still reach the views after nulling those
   * fields.
   */
  private View viewNextBt;
  private View viewFontScanCode;

  @UiThread
  public BindCameraFragment_ViewBinding(final BindCameraFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next_bt, "field 'btNext' and method 'onClick'");
    target.btNext = Utils.castView(view, R.id.next_bt, "field 'btNext'", Button.class);
    viewNextBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etSn = Utils.findRequiredViewAsType(source, R.id.devicesID, "field 'etSn'", EditText.class);
    // A TextView that becomes clickable by getting a listener; onClick receives it as well as the
    // next button and tells them apart by id.
    view = Utils.findRequiredView(source, R.id.font_scan_code, "field 'tvScanCode' and method 'onClick'");
    target.tvScanCode = Utils.castView(view, R.id.font_scan_code, "field 'tvScanCode'", TextView.class);
    viewFontScanCode = view;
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
    BindCameraFragment target = this.target;
    // The null check makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btNext = null;
    target.etSn = null;
    target.tvScanCode = null;

    // Detaching the listeners frees their reference to the fragment.
    viewNextBt.setOnClickListener(null);
    viewNextBt = null;
    viewFontScanCode.setOnClickListener(null);
    viewFontScanCode = null;
  }
}
