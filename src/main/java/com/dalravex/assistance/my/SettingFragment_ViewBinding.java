/*
 * Seven setting rows forward clicks to SettingFragment's one onClick, which tells them apart by
 * view id. Two of those rows are also stored as LinearLayout fields, and fourteen label TextViews
 * are gathered into one list. unbind reverses each step and throws if called twice.
 */
package com.dalravex.assistance.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of SettingFragment (no annotation processor in this build).
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Row views are kept here so unbind can remove their click listeners; the other and user rows
   * are also held by the fragment.
   */
  private View viewLlOtherSetting;
  private View viewLlUserSetting;
  private View viewLlEncodingSetting;
  private View viewLlCameraSetting;
  private View viewLlDoorbellSetting;
  private View viewLlAirEnergySetting;
  private View viewLlCameraZgSetting;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // The same view serves as both field and click source; findRequiredView and then castView
    // throw IllegalStateException naming this field if the id is missing or the view is not a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_other_setting, "field 'll_other_setting' and method 'onClick'");
    target.ll_other_setting = Utils.castView(view, R.id.ll_other_setting, "field 'll_other_setting'", LinearLayout.class);
    viewLlOtherSetting = view;
    // The debouncing wrapper lets one click through and then ignores further ones until the main
    // thread runs its re-enable step, so a fast double tap yields a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_setting, "field 'll_user_setting' and method 'onClick'");
    target.ll_user_setting = Utils.castView(view, R.id.ll_user_setting, "field 'll_user_setting'", LinearLayout.class);
    viewLlUserSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // List positions follow the argument order, with each row contributing its setting label and
    // then its more label: index 0 is tv_font_camera_setting, index 1 is tv_font_camera_more, and
    // index 13 is tv_font_camrera_zg_more.
    target.list_tv_font = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_font_camera_setting, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_camera_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_encoding_setting, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_encoding_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_other_setting, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_other_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_doorbell_setting, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_doorbell_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_user_setting, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_user_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_air_energy_setting, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_air_energy_more, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_camera_zg_setting, "field 'list_tv_font'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_font_camrera_zg_more, "field 'list_tv_font'", TextView.class));
    // The encoding, camera, doorbell, air energy and camera_zg rows have no fragment field; this
    // binding keeps the only reference that unbind needs.
    view = Utils.findRequiredView(source, R.id.ll_encoding_setting, "method 'onClick'");
    viewLlEncodingSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_camera_setting, "method 'onClick'");
    viewLlCameraSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_doorbell_setting, "method 'onClick'");
    viewLlDoorbellSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_air_energy_setting, "method 'onClick'");
    viewLlAirEnergySetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_camera_zg_setting, "method 'onClick'");
    viewLlCameraZgSetting = view;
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
    SettingFragment target = this.target;
    // target becomes null on the first call, so a repeated unbind is rejected instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_other_setting = null;
    target.ll_user_setting = null;
    // After this the fragment's bound views are null, so fragment code that uses them later throws
    // NullPointerException.
    target.list_tv_font = null;

    // Clearing each of the seven listeners drops the anonymous classes' captured reference to the
    // fragment, so these views no longer point back to it.
    viewLlOtherSetting.setOnClickListener(null);
    viewLlOtherSetting = null;
    viewLlUserSetting.setOnClickListener(null);
    viewLlUserSetting = null;
    viewLlEncodingSetting.setOnClickListener(null);
    viewLlEncodingSetting = null;
    viewLlCameraSetting.setOnClickListener(null);
    viewLlCameraSetting = null;
    viewLlDoorbellSetting.setOnClickListener(null);
    viewLlDoorbellSetting = null;
    viewLlAirEnergySetting.setOnClickListener(null);
    viewLlAirEnergySetting = null;
    viewLlCameraZgSetting.setOnClickListener(null);
    viewLlCameraZgSetting = null;
  }
}
