/*
 * Device fragment whose addView adds nothing, so it contributes no controls of its own.
 */
package com.dalravex.assistance.control.devices;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class ProjectionsFragment extends AbstraceEqtFragment {

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {

    }
}
