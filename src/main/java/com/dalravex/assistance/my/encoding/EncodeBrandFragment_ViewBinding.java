/*
 * Connects EncodeBrandFragment.sortView to the sort_view view in the given source view;
 * findRequiredViewAsType fails at once if that view is absent or of another type.
 */
package com.dalravex.assistance.my.encoding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.sortlistview.SortView;

public class EncodeBrandFragment_ViewBinding implements Unbinder {
    private EncodeBrandFragment target;

    @UiThread
    public EncodeBrandFragment_ViewBinding(EncodeBrandFragment target, View source) {
        this.target = target;

        target.sortView = Utils.findRequiredViewAsType(source, R.id.sort_view, "field 'sortView'", SortView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EncodeBrandFragment target = this.target;
        // A second unbind throws, because the target was cleared on the first call before its
        // field was set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sortView = null;
    }
}
