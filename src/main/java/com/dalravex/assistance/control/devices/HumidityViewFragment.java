/*
 * Humidity display screen. It inflates its layout, applies the base class typeface to the icon
 * text, asks the device for a reading on every start, and writes the HA_ATTRID_HUMIDITY value of
 * each report into the label.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;

public class HumidityViewFragment extends AbstraceEqtFragment {

	private TextView label_humidity;

	@Override
	public int showType() {
		return 2;
	}

	@Override
	public boolean isRead() {
		return false;
	}

	@Override
	public boolean isSingle() {
		return false;
	}

	@Override
	public void addView(LayoutInflater inflater, ViewGroup container) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.equipment_humidity, container, false);
		label_humidity = (TextView) view.findViewById(R.id.label_humidity);
		TextView font_humidity = (TextView) view.findViewById(R.id.font_humidity);
		// The typeface comes from the base class and is applied only to the icon text view.
		font_humidity.setTypeface(typeface);

		showBackBtn(true);
		container.addView(view);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleTextV.setText(getDevicesEntity().getLabel());
	}

	@Override
	public void onStart() {
		super.onStart();
		// A read is requested each time the fragment starts, so the value refreshes when the user
		// returns to it; the reply comes through updateUI.
		read();
	}

	@Override
	public void updateUI(ProtocolMessage report) {
		super.updateUI(report);
		if (report != null) {
			ControlXML mAttr = report.getAttr();
			if (mAttr != null) {
				// This guard skips a report that is handled before addView has bound the label.
				if (label_humidity != null) {
					Log.e("updateUI",mAttr.getValue(HA_ATTRID_E.HA_ATTRID_CUR_TEMP));
					label_humidity.setText(mAttr.getValue(HA_ATTRID_E.HA_ATTRID_HUMIDITY));
				}
			}
		}
	}
}
