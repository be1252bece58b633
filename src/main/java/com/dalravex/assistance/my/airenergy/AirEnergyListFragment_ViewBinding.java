/*
 * Stores AirEnergyListFragment's ListView and reports item taps to the fragment as a position
 * only; unbind clears the field and the listener, and only the first call succeeds.
 */
package com.dalravex.assistance.my.airenergy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of AirEnergyListFragment (no annotation processor in this build).
 */
public class AirEnergyListFragment_ViewBinding implements Unbinder {
  private AirEnergyListFragment target;

  private View viewListView;

  @UiThread
  public AirEnergyListFragment_ViewBinding(final AirEnergyListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Only the position p2 is passed on; the tapped row view and its adapter id are dropped, so
      // onItemClick must map the position to its data itself. This listener is not debounced.
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AirEnergyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field is cleared and then the AdapterView's item listener is removed, which ends that
    // listener's reference to the fragment.
    target.listView = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;
  }
}
