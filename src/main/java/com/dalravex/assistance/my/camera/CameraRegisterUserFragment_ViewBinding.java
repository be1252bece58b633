package com.dalravex.assistance.my.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

/**
 * Hand-written ButterKnife binding of CameraRegisterUserFragment (no annotation processor in this build).
 */
public class CameraRegisterUserFragment_ViewBinding implements Unbinder {
  private CameraRegisterUserFragment target;

  private View viewGetBtn;
  private View viewOkBtn;

  @UiThread
  public CameraRegisterUserFragment_ViewBinding(final CameraRegisterUserFragment target, View source) {
    this.target = target;

    View view;
    target.font_userName = Utils.findRequiredViewAsType(source, R.id.font_userName, "field 'font_userName'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.userNameEditT = Utils.findRequiredViewAsType(source, R.id.userNameEditT, "field 'userNameEditT'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getBtn, "field 'getBtn' and method 'onClick'");
    target.getBtn = Utils.castView(view, R.id.getBtn, "field 'getBtn'", Button.class);
    viewGetBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.okBtn, "method 'onClick'");
    viewOkBtn = view;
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
    CameraRegisterUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.font_userName = null;
    target.editText = null;
    target.userNameEditT = null;
    target.getBtn = null;

    viewGetBtn.setOnClickListener(null);
    viewGetBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
  }
}
