package com.dalravex.assistance.my.equesdoorbeel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class DoorbellAddFragment_ViewBinding implements Unbinder {
  private DoorbellAddFragment target;

  private View getCodeView;

  @UiThread
  public DoorbellAddFragment_ViewBinding(final DoorbellAddFragment target, View source) {
    this.target = target;

    View view;
    target.codeImage = Utils.findRequiredViewAsType(source, R.id.code_image, "field 'codeImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.get_code, "field 'getCode' and method 'onViewClicked'");
    target.getCode = Utils.castView(view, R.id.get_code, "field 'getCode'", Button.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.ssid = Utils.findRequiredViewAsType(source, R.id.ssid, "field 'ssid'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoorbellAddFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeImage = null;
    target.getCode = null;
    target.password = null;
    target.ssid = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
  }
}
