/*
 * Binds the ventilator settings screen's views into a VentilatorSettingFragment and routes its
 * clicks back to it. The constructor looks up each required view in source, assigns the text and
 * switch views to the fragment's fields, and gives six clickable views a debounced listener that
 * calls target.onClick. It also gathers five labels into list_tv_font. unbind reverses all of this
 * once: it clears the fragment's fields and detaches every listener it attached.
 */
package com.dalravex.assistance.control.devices.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class VentilatorSettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared, so a second unbind call throws.
   */
  private VentilatorSettingFragment target;

  /**
   * This and the five fields below keep the clickable views only so that unbind can detach their
   * listeners; the fragment itself is given no reference to them.
   */
  private View view2131296753;

  private View view2131296751;

  private View view2131296752;

  private View view2131296754;

  private View view2131296750;

  private View view2131296344;

  @UiThread
  public VentilatorSettingFragment_ViewBinding(final VentilatorSettingFragment target,
      View source) {
    this.target = target;

    // Reused as a temporary for each clickable view, before it is copied into its own field.
    View view;
    target.tvSpace = Utils.findRequiredViewAsType(source, R.id.space_value, "field 'tvSpace'", TextView.class);
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.model_value, "field 'tvModel'", TextView.class);
    target.tvRuntime = Utils.findRequiredViewAsType(source, R.id.runtime_value, "field 'tvRuntime'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.starttime_value, "field 'tvStartTime'", TextView.class);
    target.tvFunLevel = Utils.findRequiredViewAsType(source, R.id.fun_level_value, "field 'tvFunLevel'", TextView.class);
    target.sbtFumes = Utils.findRequiredViewAsType(source, R.id.switch_button_fumes, "field 'sbtFumes'", SwitchCompat.class);
    target.sbtPm25 = Utils.findRequiredViewAsType(source, R.id.switch_button_pm25, "field 'sbtPm25'", SwitchCompat.class);
    target.sbtTvoc = Utils.findRequiredViewAsType(source, R.id.switch_button_tvoc, "field 'sbtTvoc'", SwitchCompat.class);
    // All six listeners forward to the same target.onClick, so the fragment must tell the rows
    // apart by the clicked view passed as p0.
    view = Utils.findRequiredView(source, R.id.ll_ventilator_space_setting, "method 'onClick'");
    view2131296753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ventilator_model_setting, "method 'onClick'");
    view2131296751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ventilator_runtime_setting, "method 'onClick'");
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ventilator_starttime_setting, "method 'onClick'");
    view2131296754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ventilator_fun_level_setting, "method 'onClick'");
    view2131296750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The clean-time button shares the rows' onClick handler, so onClick must also handle this
    // view.
    view = Utils.findRequiredView(source, R.id.btn_clean_time, "method 'onClick'");
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list order is space, model, runtime, start time, fun level, the same order as the
    // clickable rows above, so an index into list_tv_font lines up with that row order.
    target.list_tv_font = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_font_space_setting_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_model_setting_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_runtime_setting_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_starttime_setting_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_fun_level_setting_more, "field 'list_tv_font'", TextView.class));
  }

  /**
   * Subclasses that override this must call it. The target is captured and the field nulled first,
   * so a repeated call throws before any view is touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    VentilatorSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSpace = null;
    target.tvModel = null;
    target.tvRuntime = null;
    target.tvStartTime = null;
    target.tvFunLevel = null;
    target.sbtFumes = null;
    target.sbtPm25 = null;
    target.sbtTvoc = null;
    target.list_tv_font = null;

    // Each listener is removed before the field is dropped; otherwise the view would keep the
    // anonymous listener, which holds the fragment.
    view2131296753.setOnClickListener(null);
    view2131296753 = null;
    view2131296751.setOnClickListener(null);
    view2131296751 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131296754.setOnClickListener(null);
    view2131296754 = null;
    view2131296750.setOnClickListener(null);
    view2131296750 = null;
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
  }
}
