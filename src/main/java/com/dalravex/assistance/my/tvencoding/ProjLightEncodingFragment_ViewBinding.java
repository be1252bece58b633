/*
 * Binds the four controls of ProjLightEncodingFragment from the inflated view and clears them
 * again on unbind. ButterKnife.bind creates this binding in the fragment's addView.
 */
package com.dalravex.assistance.my.tvencoding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class ProjLightEncodingFragment_ViewBinding implements Unbinder {
  private ProjLightEncodingFragment target;

  @UiThread
  public ProjLightEncodingFragment_ViewBinding(ProjLightEncodingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view is not of the
    // given class, and the quoted field name appears in that error.
    target.deviceOpenOrClose = Utils.findRequiredViewAsType(source, R.id.device_on_off_rl, "field 'deviceOpenOrClose'", RelativeLayout.class);
    target.lightOpenOrClose = Utils.findRequiredViewAsType(source, R.id.lightOpenOrClose, "field 'lightOpenOrClose'", ImageView.class);
    target.lightPlus = Utils.findRequiredViewAsType(source, R.id.light_plus_rl, "field 'lightPlus'", RelativeLayout.class);
    target.lightMinus = Utils.findRequiredViewAsType(source, R.id.light_minus_rl, "field 'lightMinus'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjLightEncodingFragment target = this.target;
    // target is nulled before the fields, so a second call fails here, and the binding drops its
    // reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceOpenOrClose = null;
    target.lightOpenOrClose = null;
    target.lightPlus = null;
    target.lightMinus = null;
  }
}
