/*
 * Finds sort_view in the inflated layout and assigns it to EncodeTypeFragment.sortView, then
 * clears that field and its own target reference on unbind.
 */
package com.dalravex.assistance.my.encoding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.sortlistview.SortView;

public class EncodeTypeFragment_ViewBinding implements Unbinder {
  private EncodeTypeFragment target;

  @UiThread
  public EncodeTypeFragment_ViewBinding(EncodeTypeFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws if the view is missing or is not a SortView, so a
    // layout without sort_view fails at bind time.
    target.sortView = Utils.findRequiredViewAsType(source, R.id.sort_view, "field 'sortView'", SortView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EncodeTypeFragment target = this.target;
    // Nulling target makes unbind usable only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortView = null;
  }
}
