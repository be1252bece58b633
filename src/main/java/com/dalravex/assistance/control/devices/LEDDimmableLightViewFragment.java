/*
 * Shows a color picker and a ten-step range bar for one LED device, and sends a DEV_COLOR request
 * whenever either of them changes. addView inflates the layout and keeps both widgets.
 * onViewCreated wires the picker listener and calls initUI. updateUI stores the level, hue and
 * saturation from each complete report, then calls initUI again to push them into the widgets.
 * Both widget callbacks build the request through action(float, float, float), which takes hue and
 * saturation from the picker and brightness from the bar multiplied by ten.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.ColorPickerView;
import com.dalravex.assistance.commom.widget.RangeBar;
import com.dalravex.assistance_core.utils.LogUtil;

/**
 * equipment_led
 */
public class LEDDimmableLightViewFragment extends AbstraceEqtFragment implements ColorPickerView.OnColorChangedListener {

    private ColorPickerView mColorPickerView;
    private RangeBar mRangeBar;
    /**
     * Last reported level. It stays -1 until a report carrying LEVEL, LED_H and LED_S arrives, and
     * while it is -1 updateUI reports the waiting status.
     */
    private int      mLevel = -1;
    /**
     * Hue and saturation default to 0, so the first initUI call from onViewCreated sets the picker
     * to hue 0, saturation 0.
     */
    private float    mH;
    private float    mS;

    public LEDDimmableLightViewFragment() {

    }

    @Override
    public int showType() {
        return 2;
    }

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public boolean isSingle() {
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup addLayout      = (ViewGroup) inflater.inflate(R.layout.equipment_led, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        mColorPickerView = (ColorPickerView) addLayout.findViewById(R.id.led_select_color);
        mRangeBar = (RangeBar) addLayout.findViewById(R.id.led_rangeBar);
        showBackBtn(true);
        container.addView(addLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mColorPickerView is assigned in addView, so addView has to run before this call or the
        // dereference fails.
        mColorPickerView.setColorChangedListener(this);
        initUI();
    }

    private void initUI() {
        if (null != mRangeBar) {
            mRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onValueListener(RangeBar rangBar, int rangeBarValue) {
                    float[] colorHSV = mColorPickerView.getHSVColor();
                    // The bar value is scaled by ten for the V attribute, so a bar value of 7
                    // sends 70.
                    action(colorHSV[0], colorHSV[1], rangeBarValue*10);
                }
            });
            if (null!=mColorPickerView){
                mColorPickerView.setHSVColor(mH,mS);
                Log.e("Marlow","initUI(LEDDimmableLightViewFragment.java:87)-->>mH:"+mH+"mS:"+mS);
            }
            // Levels above 10 are clamped before the bar is set, so a reported 80 puts the bar at
            // 10. The stored mLevel is overwritten too, so the later status check sees 10.
            if (mLevel > 10) {
                mLevel = 10;
            }
            if (null != mRangeBar) {
                mRangeBar.setValue(mLevel);
            }
        }
    }


    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
        if (null != report && !report.empty()) {
            // All three attributes must be present. If any is missing, the stored values and
            // widgets stay unchanged, but the status is still recomputed from the old level.
            if (report.getAttr().existAttr(HA_ATTRID_E.HA_ATTRID_LEVEL)
                    && report.getAttr().existAttr(HA_ATTRID_E.HA_ATTRID_LED_H)
                    && report.getAttr().existAttr(HA_ATTRID_E.HA_ATTRID_LED_S)) {
                // These parseInt and parseFloat calls are not inside a try, so a non-numeric value
                // throws out of updateUI.
                mLevel = Integer.parseInt(report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LEVEL));
                mH = Float.parseFloat(report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LED_H));
                mS = Float.parseFloat(report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LED_S));
                initUI();
            }
        }
        // A level above 0 gives open and exactly 0 gives close. The initial -1 keeps the waiting
        // status.
        String devicesStatus = GlobalVariable.Devices_wait;
        if (mLevel > 0) {
            devicesStatus = GlobalVariable.Devices_open;
        } else if (mLevel == 0) {
            devicesStatus = GlobalVariable.Devices_close;
        }
        notification(devicesStatus, "");
    }

    @Override
    public void updateError(ProtocolMessage report) {
        super.updateError(report);
        String err = report.getError();
        notification(GlobalVariable.Devices_wait, err);
        LogUtil.e("LEDDimmableLightViewFragment", "updateError");

    }

    /**
     * The picker's v argument is not used. Brightness always comes from the current range bar
     * value times ten.
     */
    @Override
    public void onColorChanged(float h, float s, int v) {
        int progress = mRangeBar.getValue();
        action(h, s, progress*10);
    }

    /**
     * Each request addresses the device by name with command DEV_COLOR and carries H, S and V as
     * their String.valueOf text, so a v of 70.0f is sent as "70.0".
     */
    private void action(float h, float s, float v) {
        ProtocolMessage pm        = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML          attributeMap = pm.getAttrEditable();
        attributeMap.setEqName(getDevicesEntity().getName());
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_COLOR);
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LED_H, String.valueOf(h));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LED_S, String.valueOf(s));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LED_V, String.valueOf(v));
        action(pm);
    }
}
