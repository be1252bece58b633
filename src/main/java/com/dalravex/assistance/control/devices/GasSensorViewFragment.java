/*
 * Gas sensor fragment that returns 1 from showType, passes the read, single and control hooks
 * straight to the base class, and adds no view.
 */
package com.dalravex.assistance.control.devices;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class GasSensorViewFragment extends AbstraceEqtFragment {
    @Override
    public int showType() {
        return 1;
    }

    @Override
    public boolean isRead() {
        return super.isRead();
    }

    @Override
    public boolean isSingle() {
        return super.isSingle();
    }

    @Override
    public void control(String status) {
        super.control(status);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
    }
}
