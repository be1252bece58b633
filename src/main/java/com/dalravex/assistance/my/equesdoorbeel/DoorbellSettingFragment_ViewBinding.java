/*
 * Binds DoorbellSettingFragment's views by ID and routes clicks on the add row to its onClick
 * through a debouncing listener. unbind nulls every bound field and removes the click listener. A
 * second call throws because the target has already been cleared.
 */
package com.dalravex.assistance.my.equesdoorbeel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class DoorbellSettingFragment_ViewBinding implements Unbinder {
  private DoorbellSettingFragment target;

  private View llDoorbellAddView;

  @UiThread
  public DoorbellSettingFragment_ViewBinding(final DoorbellSettingFragment target, View source) {
    this.target = target;

    View view;
    // The add row is both a field and a click source, so the description names both for the error
    // raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.ll_doorbell_add, "field 'doorDellAdd' and method 'onClick'");
    target.doorDellAdd = Utils.castView(view, R.id.ll_doorbell_add, "field 'doorDellAdd'", LinearLayout.class);
    llDoorbellAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.doorbellListview = Utils.findRequiredViewAsType(source, R.id.doorbell_listview, "field 'doorbellListview'", ListView.class);
    target.tvFontDoorbellMores = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_font_doorbell_more, "field 'tvFontDoorbellMores'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorbellSettingFragment target = this.target;
    // Clearing target first makes unbinding one-shot; any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doorDellAdd = null;
    target.doorbellListview = null;
    target.tvFontDoorbellMores = null;

    llDoorbellAddView.setOnClickListener(null);
    llDoorbellAddView = null;
  }
}
