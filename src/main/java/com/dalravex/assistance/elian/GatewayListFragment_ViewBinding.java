/*
 * Connects GatewayListFragment's three view fields to views in its layout and clears them again.
 * The constructor looks up each id in source and fails when a view is missing or of the wrong
 * type. unbind nulls the fields and target.
 */
package com.dalravex.assistance.elian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravex.assistance.R;

public class GatewayListFragment_ViewBinding implements Unbinder {
	private GatewayListFragment target;

	@UiThread
	public GatewayListFragment_ViewBinding(GatewayListFragment target, View source) {
		this.target = target;

		target.gw_listView = Utils.findRequiredViewAsType(source, R.id.gw_listView, "field 'gw_listView'",
				ListView.class);
		target.hint_TextV = Utils.findRequiredViewAsType(source, R.id.hint_TextV, "field 'hint_TextV'", TextView.class);
		target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GatewayListFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// target is cleared before the fields, so a second unbind reaches the exception above.
		this.target = null;

		target.gw_listView = null;
		target.hint_TextV = null;
		target.btn_add = null;
	}
}
