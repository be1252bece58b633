/*
 * ButterKnife binding for CameraUserFragment. The constructor finds the three views by id, assigns
 * them to the fragment's fields, and routes clicks on the confirm button to onClick. unbind clears
 * those fields and the listener, so the fragment's view references go back to null.
 */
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

public class CameraUserFragment_ViewBinding implements Unbinder {
  private CameraUserFragment target;

  @UiThread
  public CameraUserFragment_ViewBinding(CameraUserFragment target, View source) {
    this.target = target;

    target.text_cur_userName = Utils.findRequiredViewAsType(source, R.id.text_cur_userName, "field 'text_cur_userName'", TextView.class);
    target.edit_newUser = Utils.findRequiredViewAsType(source, R.id.edit_newUser, "field 'edit_newUser'", EditText.class);
    View view;
    // The button view is kept in btnCertainView so unbind can remove its listener after the
    // fragment's field has been cleared.
    view = Utils.findRequiredView(source, R.id.btn_certain, "field 'btn_certain' and method 'onClick'");
    target.btn_certain = Utils.castView(view, R.id.btn_certain, "field 'btn_certain'", Button.class);
    btnCertainView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap runs onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraUserFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_cur_userName = null;
    target.edit_newUser = null;
    target.btn_certain = null;

    btnCertainView.setOnClickListener(null);
    btnCertainView = null;
  }

  private View btnCertainView;
}
