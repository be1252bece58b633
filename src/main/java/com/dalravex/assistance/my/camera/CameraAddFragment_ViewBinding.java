/*
 * Stores three EditTexts (SSID, Wi-Fi password, device id) and a list of four label TextViews in
 * CameraAddFragment. Four click sources all call the fragment's onClick. unbind clears the four
 * fields and the four listeners, and a second call throws.
 */
package com.dalravex.assistance.my.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of CameraAddFragment (no annotation processor in this build).
 */
public class CameraAddFragment_ViewBinding implements Unbinder {
  private CameraAddFragment target;

  /**
   * The click views have no fragment fields; these references exist only for unbind.
   */
  private View viewGetToken;
  private View viewBtn1;
  private View viewBtn2;
  private View viewFontScanCode;

  @UiThread
  public CameraAddFragment_ViewBinding(final CameraAddFragment target, View source) {
    this.target = target;

    View view;
    target.ssid = Utils.findRequiredViewAsType(source, R.id.ssid, "field 'ssid'", EditText.class);
    target.wifiPassword = Utils.findRequiredViewAsType(source, R.id.wifi_password, "field 'wifiPassword'", EditText.class);
    target.devicesID = Utils.findRequiredViewAsType(source, R.id.devicesID, "field 'devicesID'", EditText.class);
    // The argument order sets the indexes: 0 is font_userName, 1 font_password, 2
    // font_wifi_password, 3 font_scan_code.
    target.list_tv = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.font_userName, "field 'list_tv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.font_password, "field 'list_tv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.font_wifi_password, "field 'list_tv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.font_scan_code, "field 'list_tv'", TextView.class));
    // getToken, btn1, btn2 and font_scan_code share one onClick, which must branch on the view id;
    // each debouncing wrapper ignores clicks until the main thread runs its re-enable step.
    view = Utils.findRequiredView(source, R.id.getToken, "method 'onClick'");
    viewGetToken = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn1, "method 'onClick'");
    viewBtn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "method 'onClick'");
    viewBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looks up the same font_scan_code view already placed at index 3 of list_tv, so that label is
    // both listed and clickable.
    view = Utils.findRequiredView(source, R.id.font_scan_code, "method 'onClick'");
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
    CameraAddFragment target = this.target;
    // Fails when target is already null, that is, on every call after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ssid = null;
    target.wifiPassword = null;
    target.devicesID = null;
    // Nulling the list field releases all four label references at once.
    target.list_tv = null;

    // Removing the listeners ends the views' references to the fragment through the anonymous
    // classes.
    viewGetToken.setOnClickListener(null);
    viewGetToken = null;
    viewBtn1.setOnClickListener(null);
    viewBtn1 = null;
    viewBtn2.setOnClickListener(null);
    viewBtn2 = null;
    viewFontScanCode.setOnClickListener(null);
    viewFontScanCode = null;
  }
}
