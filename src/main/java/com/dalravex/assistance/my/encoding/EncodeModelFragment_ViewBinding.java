/*
 * ButterKnife binding: the constructor looks up sort_view in the inflated view and assigns it to
 * the fragment's sortView field. unbind clears that field once.
 */
package com.dalravex.assistance.my.encoding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.sortlistview.SortView;

public class EncodeModelFragment_ViewBinding implements Unbinder {
  private EncodeModelFragment target;

  @UiThread
  public EncodeModelFragment_ViewBinding(EncodeModelFragment target, View source) {
    this.target = target;

    target.sortView = Utils.findRequiredViewAsType(source, R.id.sort_view, "field 'sortView'", SortView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EncodeModelFragment target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortView = null;
  }
}
