/*
 * Connects AndiranEncodingFrangment's four control fields to views in a given layout. The
 * constructor looks up each view by id and assigns it to the target's field. unbind nulls those
 * fields and drops the target, so the binding can be cleared only once.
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

public class AndiranEncodingFrangment_ViewBinding implements Unbinder {
  private AndiranEncodingFrangment target;

  @UiThread
  public AndiranEncodingFrangment_ViewBinding(AndiranEncodingFrangment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or has another
    // type.
    target.openOrCloseBtn = Utils.findRequiredViewAsType(source, R.id.openOrCloseBtn, "field 'openOrCloseBtn'", ImageView.class);
    target.llHigh = Utils.findRequiredViewAsType(source, R.id.high_rl, "field 'llHigh'", RelativeLayout.class);
    target.llLow = Utils.findRequiredViewAsType(source, R.id.low_rl, "field 'llLow'", RelativeLayout.class);
    target.onOff = Utils.findRequiredViewAsType(source, R.id.on_off_rl, "field 'onOff'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AndiranEncodingFrangment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the IllegalStateException
    // above.
    this.target = null;

    target.openOrCloseBtn = null;
    target.llHigh = null;
    target.llLow = null;
    target.onOff = null;
  }
}
