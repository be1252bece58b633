package com.dalravex.assistance.my.encoding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class EncodeMatchFragment_ViewBinding implements Unbinder {
  private EncodeMatchFragment target;

  private View ibPreviousView;
  private View ibNextView;
  private View btnSaveView;
  private View btnMatchView;

  @UiThread
  public EncodeMatchFragment_ViewBinding(final EncodeMatchFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_previous, "field 'ibPrevious' and method 'onClick'");
    target.ibPrevious = Utils.castView(view, R.id.ib_previous, "field 'ibPrevious'", ImageButton.class);
    ibPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_next, "field 'ibNext' and method 'onClick'");
    target.ibNext = Utils.castView(view, R.id.ib_next, "field 'ibNext'", ImageButton.class);
    ibNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_match, "field 'btnMatch' and method 'onClick'");
    target.btnMatch = Utils.castView(view, R.id.btn_match, "field 'btnMatch'", Button.class);
    btnMatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvWarn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'tvWarn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EncodeMatchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibPrevious = null;
    target.ibNext = null;
    target.btnSave = null;
    target.btnMatch = null;
    target.tvDevice = null;
    target.tvNum = null;
    target.tvWarn = null;

    ibPreviousView.setOnClickListener(null);
    ibPreviousView = null;
    ibNextView.setOnClickListener(null);
    ibNextView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnMatchView.setOnClickListener(null);
    btnMatchView = null;
  }
}
