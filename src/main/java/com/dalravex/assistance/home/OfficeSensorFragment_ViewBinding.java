/*
 * ButterKnife binder for OfficeSensorFragment. The constructor looks up each annotated view by id
 * in the inflated layout and assigns it to the fragment's field. findRequiredViewAsType fails when
 * a view is missing or has another type, and the description string names the field in that error.
 * unbind() nulls those fields and can run only once.
 */
package com.dalravex.assistance.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class OfficeSensorFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null value marks the binding as already cleared.
   */
  private OfficeSensorFragment target;

  @UiThread
  public OfficeSensorFragment_ViewBinding(OfficeSensorFragment target, View source) {
    this.target = target;

    target.vp_home_sensor = Utils.findRequiredViewAsType(source, R.id.vp_home_sensor, "field 'vp_home_sensor'", ViewPager.class);
    target.tv_home_sensor = Utils.findRequiredViewAsType(source, R.id.tv_home_sensor, "field 'tv_home_sensor'", TextView.class);
    target.fa_home_work = Utils.findRequiredViewAsType(source, R.id.fa_home_work, "field 'fa_home_work'", TextView.class);
    target.fa_home_home = Utils.findRequiredViewAsType(source, R.id.fa_home_home, "field 'fa_home_home'", TextView.class);
    target.label_work_model = Utils.findRequiredViewAsType(source, R.id.label_work_model, "field 'label_work_model'", TextView.class);
    target.label_home_model = Utils.findRequiredViewAsType(source, R.id.label_home_model, "field 'label_home_model'", TextView.class);
    target.line_work_model = Utils.findRequiredViewAsType(source, R.id.line_work_model, "field 'line_work_model'", LinearLayout.class);
    target.line_home_model = Utils.findRequiredViewAsType(source, R.id.line_home_model, "field 'line_home_model'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficeSensorFragment target = this.target;
    // A second unbind fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails at the check above instead of
    // nulling twice.
    this.target = null;

    target.vp_home_sensor = null;
    target.tv_home_sensor = null;
    target.fa_home_work = null;
    target.fa_home_home = null;
    target.label_work_model = null;
    target.label_home_model = null;
    target.line_work_model = null;
    target.line_home_model = null;
  }
}
