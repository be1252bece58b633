/*
 * Looks up four text views and the obtain-code button by id and stores them in
 * ResetPasswordFragment. Clicks on that button and on btn_confirm go to the fragment's onClick.
 * unbind undoes all of this and may run only once.
 */
package com.dalravex.assistance.login;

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

public class ResetPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private ResetPasswordFragment target;

  private View btnConfirmView;
  private View btnObtainCodeView;

  @UiThread
  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    this.target = target;

    View view;
    // The quoted name is used only in the IllegalStateException thrown when the layout lacks this
    // id or the view has another type.
    target.font_account = Utils.findRequiredViewAsType(source, R.id.font_account, "field 'font_account'", TextView.class);
    target.edit_userName = Utils.findRequiredViewAsType(source, R.id.edit_userName, "field 'edit_userName'", EditText.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    target.edit_code = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'edit_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_obtain_code, "field 'btnCode' and method 'onClick'");
    target.btnCode = Utils.castView(view, R.id.btn_obtain_code, "field 'btnCode'", Button.class);
    btnObtainCodeView = view;
    // Both buttons share target.onClick, which must tell them apart by view id; the debouncing
    // wrapper ignores further clicks until its posted re-enable step runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    btnConfirmView = view;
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
    ResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.font_account = null;
    target.edit_userName = null;
    target.edit_password = null;
    target.edit_code = null;
    target.btnCode = null;

    // Detaching the listeners drops the anonymous classes' references to the fragment, so the
    // views no longer keep it reachable.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnObtainCodeView.setOnClickListener(null);
    btnObtainCodeView = null;
  }
}
