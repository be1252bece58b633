/*
 * Lets the user edit an LED's hue, saturation and brightness, and returns the edited values to the
 * hosting activity as JSON. onCreate parses the incoming "json" argument into the pre* baseline
 * fields and copies them into the current fields. initView seeds the color picker and range bar
 * from that baseline. The two listener callbacks then keep the current fields in step with the
 * widgets. The done button compares current values with the baseline, or checks the type, sets
 * activity result 200 with rounded string values, and then goes back.
 */
package com.dalravex.assistance.my.leddimmble;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.widget.ColorPickerView;
import com.dalravex.assistance.commom.widget.RangeBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LEDDimmableLightViewFragment extends BaseTitleFragment implements ColorPickerView.OnColorChangedListener
        , RangeBar.OnRangeBarChangeListener, View.OnClickListener {
    private String jsonString;
    private String label;
    /**
     * color and colorSaturation track the picker's current hue and saturation; the pre* fields
     * keep the loaded values so the done button can tell whether anything changed.
     */
    private float color = 0;
    private float colorSaturation = 0;
    /**
     * progress is in range-bar units, which are one tenth of the stored X1036 value.
     */
    private int progress;
    private float preColor;
    private float preColorSaturation;
    private int preProgress;
    private boolean isFrist;

    private ColorPickerView mColorPickerView;
    private RangeBar mRangeBar;
    private String type;
    private boolean changed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            jsonString = bundle.getString("json", "");
            // An empty or "undefined" json leaves every value at zero, so the picker and bar open
            // at their zero positions.
            if (jsonString.length() == 0 || "undefined".equals(jsonString)) {
                isFrist = true;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Integer division by 10 here is undone on save: a stored 755 reads as 75 and
                    // is written back as 750.0.
                    preProgress = jsonObject.getInt("X1036") / 10;
                    preColor = (float) jsonObject.getDouble("X1034");
                    preColorSaturation = (float) jsonObject.getDouble("X1035");
                    color = preColor;
                    progress = preProgress;
                    colorSaturation = preColorSaturation;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            label = bundle.getString("label");
            type = bundle.getString("type", "");
        }
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_led, container, false);
        showBackBtn(true);
        initView(viewGroup);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText(label);
        label_settingBtn.setText("完成");
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setOnClickListener(this);
    }

    private void initView(ViewGroup view) {
        mColorPickerView = (ColorPickerView) view.findViewById(R.id.led_select_color);
        mRangeBar = (RangeBar) view.findViewById(R.id.led_rangeBar);
        mColorPickerView.setColorChangedListener(this);
        mRangeBar.setOnRangeBarChangeListener(this);
        // The widgets start from the baseline fields, which equal the current fields once onCreate
        // has run.
        mColorPickerView.setHSVColor(preColor, preColorSaturation);
        mRangeBar.setValue(preProgress);
    }

    @Override
    public void onColorChanged(float h, float s, int v) {
        // The h and s arguments go unused: hue and saturation are read back from the picker, and v
        // is ignored because brightness comes from the range bar.
        float[] colorHSV = mColorPickerView.getHSVColor();
        color = colorHSV[0];
        colorSaturation = colorHSV[1];
        Log.e("Stone", "onValueListener(LEDDimmableLightViewFragment.java:100)-->>color："
                + color + "colorSaturation："
                + colorSaturation);
    }


    @Override
    public void onValueListener(RangeBar rangBar, int rangeBarValue) {
        // The value is read from the bar field, not from the rangeBarValue argument.
        progress = mRangeBar.getValue();
        Log.e("Stone", "onColorChanged(LEDDimmableLightViewFragment.java:108)-->>progress:" + progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_settingBtn:
                // Floats are compared exactly, so any change in the picker counts. Types "0" and
                // "3" always send a result, even when nothing changed.
                if (preColor != color || preColorSaturation != colorSaturation || preProgress != progress
                        || "0".equals(type) || "3".equals(type)) {
                    Intent intent = new Intent();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Values are sent as strings: hue to 1 decimal, saturation to 5, and
                        // brightness scaled back by 10, so a bar value of 75 goes out as "750.0".
                        jsonObject.put("X1034", String.valueOf(changeFloat(color, 1)));
                        jsonObject.put("X1035", String.valueOf(changeFloat(colorSaturation, 5)));
                        jsonObject.put("X1036", String.valueOf(changeFloat(progress * 10, 1)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("json", jsonObject.toString());
                    intent.putExtra("type", type);
                    // When nothing changed and the type is neither "0" nor "3", no result is set
                    // and back() leaves without one.
                    getActivity().setResult(200, intent);
                    Log.e("Stone", "onClick(LEDDimmableLightViewFragment.java:127)-->>修改后返回");
                }
                back();
                break;
        }
    }

    /**
     * Rounds to length decimals by scaling, rounding and unscaling: changeFloat(0.123456f, 5)
     * gives 12345.6, then 12346, then 0.12346, within float precision.
     */
    private float changeFloat(float f, int length) {
        float a = f * ((int) Math.pow(10, length));
        float v = Math.round(a);
        float ff = (v) / ((int) Math.pow(10, length));
        return ff;
    }
}
