/*
 * Fills InfoModelFragment's three bound view fields from the inflated layout and clears them again
 * on unbind; ButterKnife.bind returns this object, and onDestroyView calls unbind on it.
 */
package com.dalravex.assistance.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class InfoModelFragment_ViewBinding implements Unbinder {
  private InfoModelFragment target;

  @UiThread
  public InfoModelFragment_ViewBinding(InfoModelFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.lv_info_model = Utils.findRequiredViewAsType(source, R.id.lv_info_model, "field 'lv_info_model'", ListView.class);
    target.tv_model_bar = Utils.findRequiredViewAsType(source, R.id.tv_model_bar, "field 'tv_model_bar'", TextView.class);
    target.ll_more_info = Utils.findRequiredViewAsType(source, R.id.ll_more_info, "field 'll_more_info'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoModelFragment target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_info_model = null;
    target.tv_model_bar = null;
    target.ll_more_info = null;
  }
}
