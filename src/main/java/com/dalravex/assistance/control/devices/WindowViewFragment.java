/*
 * Shows a window device as a level from 0 to 10 and sends level requests for it. Reports reach
 * updateUI, which caps the level at 10, stores it in mLevel and redraws the seek bar, the percent
 * text, the image and the three preset buttons. onViewCreated draws the same way from mLevel,
 * because a report can arrive before addView has built the views. Taps on the presets, on plus and
 * minus, and a released seek bar all go through action(int), which builds the request message.
 * mLevel changes only when a report arrives, not when a request is sent.
 */
package com.dalravex.assistance.control.devices;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.MySeekBar;

import java.text.NumberFormat;

public class WindowViewFragment extends AbstraceEqtFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView imgLevel;
    private TextView tvClose;
    private TextView tvOpen;
    private TextView tvOpenHalf;
    private MySeekBar mSeekBar;
    private TextView tvPrecent;
    private ImageButton btMinus;
    private ImageButton btPlus;

    /**
     * Scale between a level and seek bar progress: level 3 is drawn as progress 30, and progress
     * 30 divided by 10 and rounded gives level 3 back.
     */
    private int setLevel = 10;
    private int max;
    private int curentProgress;

    /**
     * Last level parsed from a device report, capped at 10. It also decides which preset button is
     * drawn as the current state.
     */
    private int mLevel;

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
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_window_new, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        showBackBtn(true);
        init(viewGroup);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mLevel > 10) {
            mLevel = 10;
        }
        mSeekBar.setProgress(mLevel * setLevel);
        tvPrecent.setText(format((double)mLevel / setLevel));

        // Levels 0 and 10 highlight Close and Open, and level 5 highlights the half-open preset.
        // Any other level highlights no button but still shows the half-open image.
        if (mLevel == 0) {
            imgLevel.setImageResource(R.mipmap.window_close);
            setView(tvOpen, true);
            setView(tvClose, false);
            setView(tvOpenHalf, true);
        } else if (mLevel == 10) {
            imgLevel.setImageResource(R.mipmap.window_open);
            setView(tvOpen, false);
            setView(tvClose, true);
            setView(tvOpenHalf, true);
        } else if (mLevel == 5) {
            imgLevel.setImageResource(R.mipmap.window_open_half);
            setView(tvOpen, true);
            setView(tvClose, true);
            setView(tvOpenHalf, false);
        } else {
            imgLevel.setImageResource(R.mipmap.window_open_half);
            setView(tvOpen, true);
            setView(tvClose, true);
            setView(tvOpenHalf, true);
        }
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
        String devicesStatus = GlobalVariable.Devices_open;
        if (report != null) {
            try {
                // A non-numeric value makes parseInt throw, and the level falls back to 0, which
                // also reports the device as closed.
                mLevel = Integer.parseInt(report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_LEVEL));
            } catch (Exception e) {
                mLevel = 0;
            }
            if(mLevel > 10){
                mLevel = 10;
            }
            if(mLevel == 0){
                devicesStatus = GlobalVariable.Devices_close;
            }
            Log.e("Stone", "updateUI(WindowViewFragment.java:96)-->>获取到的等级：" + mLevel);

            // The views exist only after addView has run. A report that comes earlier is kept in
            // mLevel and drawn later by onViewCreated.
            if (mSeekBar != null) {
                mSeekBar.setProgress(mLevel * setLevel);
                tvPrecent.setText(format((double)mLevel / setLevel));
                if (mLevel == 0) {
                    imgLevel.setImageResource(R.mipmap.window_close);
                    setView(tvOpen, true);
                    setView(tvClose, false);
                    setView(tvOpenHalf, true);
                } else if (mLevel == 10) {
                    imgLevel.setImageResource(R.mipmap.window_open);
                    setView(tvOpen, false);
                    setView(tvClose, true);
                    setView(tvOpenHalf, true);
                } else if (mLevel == 5) {
                    imgLevel.setImageResource(R.mipmap.window_open_half);
                    setView(tvOpen, true);
                    setView(tvClose, true);
                    setView(tvOpenHalf, false);
                } else {
                    imgLevel.setImageResource(R.mipmap.window_open_half);
                    setView(tvOpen, true);
                    setView(tvClose, true);
                    setView(tvOpenHalf, true);
                }
            }
            // The open or closed status is passed to notification even when the views are not
            // built yet.
            notification(devicesStatus, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.window_control_close:
                action(0);
                break;
            case R.id.window_control_open:
                action(10);
                break;
            case R.id.window_control_open_self:
                action(5);
                break;
            case R.id.window_minus_btn:
                // Steps from the last reported level, so two taps before a new report both request
                // the same level. The checks for 0 and 10 stop a step past either end.
                if (mLevel != 0) {
                    action(mLevel - 1);
                }
                break;
            case R.id.window_plus_btn:
                if (mLevel != 10) {
                    action(mLevel + 1);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress runs from 0 to 100 here, so dividing by setLevel*10 gives a fraction: progress
        // 37 shows 37% while dragging.
        tvPrecent.setText(format((double)progress / (setLevel * 10)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int seekProgress = mSeekBar.getProgress();
        // Snaps the released position to the nearest level. Progress 37 gives round(3.7) = 4, the
        // bar is reset to 40, and level 4 is requested unless it is already the reported level.
        int progress = Math.round(seekProgress / (float)setLevel);
        mSeekBar.setProgress(setLevel * progress);
        if (mLevel != progress) {
            action(progress);
        }
    }


    private void action(int progress) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setEqName(getDevicesEntity().getName());
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_LEVEL);
        // The level attribute is always set. At either end the command is switched to on/off, so 0
        // sends off and 10 sends on, each still carrying the level value.
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_LEVEL, String.valueOf(progress));
        if(progress == 0){
            attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
        }
        if(progress == 10){
            attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
        }
        action(pm);
    }

    private void init(ViewGroup viewGroup) {
        imgLevel = (ImageView) viewGroup.findViewById(R.id.window_level_img);
        tvClose = (TextView) viewGroup.findViewById(R.id.window_control_close);
        tvOpen = (TextView) viewGroup.findViewById(R.id.window_control_open);
        tvOpenHalf = (TextView) viewGroup.findViewById(R.id.window_control_open_self);
        tvPrecent = (TextView) viewGroup.findViewById(R.id.show_percent);
        btMinus = (ImageButton) viewGroup.findViewById(R.id.window_minus_btn);
        btPlus = (ImageButton) viewGroup.findViewById(R.id.window_plus_btn);
        mSeekBar = (MySeekBar) viewGroup.findViewById(R.id.window_seekbar);

        tvClose.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        tvOpenHalf.setOnClickListener(this);
        btMinus.setOnClickListener(this);
        btPlus.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(this);

        max = mSeekBar.getMax();
    }

    /**
     * 将0.12转换为12%
     */
    private String format(double precent) {
        NumberFormat num = NumberFormat.getPercentInstance();
        num.setMinimumFractionDigits(0);
        // Uses the default locale's percent style with no required decimals, so 0.5 becomes 50% in
        // an English locale.
        return num.format(precent);
    }

    /**
     * With press false the button is marked as the current state, with white text on the pressed
     * background. With true it is drawn grey on the unpressed background.
     */
    private void setView(TextView tv, boolean press) {
        if (!press) {
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setBackgroundResource(R.drawable.window_bg_btn_pressed);
        } else {
            tv.setTextColor(Color.parseColor("#c9c9c9"));
            tv.setBackgroundResource(R.drawable.window_bg_btn_unpress);
        }
    }
}
