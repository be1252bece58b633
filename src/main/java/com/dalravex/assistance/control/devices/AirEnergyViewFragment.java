/*
 * Shows and controls a heat-pump style device through two HTTP endpoints. One endpoint reads the
 * power state, mode, set temperatures and ambient temperature. The other posts a cmd/value pair
 * for the gateway id and device id. onCreate collects both ids, addView binds the views and runs
 * the first read, and the toolbar button repeats that read. Each read result goes through
 * setOnOffStatus, which redraws the panels, mode buttons and dial and seeds currentTemp from the
 * stored set point. Button and dial presses change local state and the dial at once, then send a
 * command whose reply only clears isRunning or shows a toast.
 */
package com.dalravex.assistance.control.devices;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.okhttp.Request;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.util.OkHttpClientManager;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.DialProgress;
import com.dalravex.assistance.my.airenergy.AirLoginBean;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.manager.AssistanceManager;

/**
 * The dial listener handles step presses; the view click listener serves only the toolbar refresh
 * button.
 */
public class AirEnergyViewFragment extends AbstraceEqtFragment implements DialProgress.OnClickButtonListener, View.OnClickListener {
    @BindView(R.id.dial_progress)
    DialProgress dialProgress;
    @BindView(R.id.rl_cold_mode)
    RelativeLayout rlColdMode;
    @BindView(R.id.rl_hot_mode)
    RelativeLayout rlHotMode;
    @BindView(R.id.device_on_off_rl)
    RelativeLayout deviceOnOffRl;
    @BindView(R.id.deviceOpenOrClose)
    ImageView deviceOpenOrClose;
    @BindView(R.id.hot_mode)
    ImageView btHot;
    @BindView(R.id.cold_mode)
    ImageView btCold;
    @BindView(R.id.status_offline)
    RelativeLayout offlineStatus;
    @BindView(R.id.status_online)
    RelativeLayout onlineStatus;
    @BindView(R.id.show_mode)
    ImageView modeStatus;
    @BindView(R.id.show_env_tep)
    TextView envTep;
    @BindView(R.id.center)
    TextView setTep;
    private Unbinder unbinder;

    private String label;
    private String gwid;
    private String deviceId;
    /**
     * Starts true so the mode and power buttons ignore presses until a read or command callback
     * sets it false; no method here sets it back to true.
     */
    private boolean isRunning = true;

    /**
     * Holds the server's mode string; setOnOffStatus draws only "0" and "1", and any other value
     * leaves the mode icon and dial as they were.
     */
    private String mode = "1";//0为热水 1为冷水
    /**
     * Power state as the server string; getStatus treats only "0" as off, so any other value
     * counts as on.
     */
    private String onOff = "0";//0为关机 1为开机
    /**
     * Raw strings from the last read, parsed only when the panel is redrawn; a failed parse falls
     * back to 10 for heat or 0 for cold.
     */
    private String setHeatTep = "0";
    private String setColdTep = "0";
    /**
     * Reported in tenths of a degree: setOnOffStatus divides by 10, so "235" shows as 23.5.
     */
    private String envTemperature = "0";

    /**
     * Set point the dial steps from. Each redraw resets it from the stored set temperature.
     * onClickButton stops it by equality checks at 10 and 100 for heat and at 0 and 30 for cold.
     */
    private int currentTemp;

    @Override
    protected boolean fullScreen() {
        return true;
    }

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
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gateway id comes from the shared core info, not from the device record; it and
        // deviceId go with every request.
        gwid = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID();
        DevicesEntity devicesEntity = getDevicesEntity();
        // Default title when there is no device record, in which case deviceId stays null.
        label = "空气能";
        if (devicesEntity != null) {
            deviceId = devicesEntity.getInside_id();
            label = devicesEntity.getLabel();
        }
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_air_energy, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Must follow the bind, because the read's callback redraws the bound views.
        getInfoAirEnergy(gwid, deviceId);

        baseLl.setBackgroundResource(R.mipmap.bg_air_energy);
        // The leading 00 is the alpha byte, so the toolbar is fully transparent over the
        // background image.
        toolbar.setBackgroundColor(Color.parseColor("#00387ef5"));
        label_settingBtn.setText("刷新");
        titleTextV.setText(label);
        label_settingBtn.setVisibility(View.VISIBLE);
        // The fragment's own onClick handles this button and starts a fresh read.
        label_settingBtn.setOnClickListener(this);
        showBackBtn(true);
        container.addView(rootView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialProgress.setOnClickButtonListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this getView() returns null, which the read callback checks before it touches any
        // view.
        unbinder.unbind();
    }

    @OnClick({R.id.cold_mode, R.id.hot_mode, R.id.deviceOpenOrClose})
    public void onViewClicked(View view) {
        // Presses are dropped only while isRunning is still true, that is, before the first read
        // or command callback.
        if (isRunning) return;
        switch (view.getId()) {
            case R.id.cold_mode:
                mode = "1";
                // The screen changes before the reply arrives and is not rolled back if the
                // command fails; a failure only shows a toast.
                setAirEnergy("9171", "1", gwid, deviceId);
                setOnOffStatus(false, mode);
                break;
            case R.id.deviceOpenOrClose:
                // Turning on redraws the online panel in the current mode. Turning off shows the
                // offline panel and resets the dial to 0 on the 30 scale. onOff is flipped only
                // after the command is queued.
                if ("0".equals(onOff)) {
                    setAirEnergy("769", "1", gwid, deviceId);
                    setOnOffStatus(false, mode);
                    onOff = "1";
                } else {
                    setAirEnergy("769", "0", gwid, deviceId);
                    setOnOffStatus(true, mode);
                    onOff = "0";
                }

                break;
            case R.id.hot_mode:
                mode = "0";
                setOnOffStatus(false, mode);
                setAirEnergy("9171", "0", gwid, deviceId);
                break;
        }

    }

    @Override
    public void onClickButton(int area, float endValue) {
        // getStatus gives -1 for off, 0 for heat and 1 for cold; dial presses are ignored while
        // the device is off.
        int status = getStatus(onOff, mode);
        if (status == -1) return;
        // Area 2 lowers and area 3 raises the set point by one; any other area does nothing.
        switch (area) {
            case 2:
                if (status == 0) {
                    // Heat dial has 90 steps offset by 10. For example, currentTemp 45 sends "44"
                    // and draws 34 of 90, with 44 in the centre.
                    if (currentTemp == 10) {
                        currentTemp = 10;
                        break;
                    }
                    currentTemp--;
                    setAirEnergy("8227", String.valueOf(currentTemp), gwid, deviceId);
                    setDialProgress(90, currentTemp, 10);
                } else {
                    // Cold dial has no offset, so the dial value equals the temperature; for
                    // example, 19 sends "18" and draws 18 of 30.
                    if (currentTemp == 0) {
                        currentTemp = 0;
                        break;
                    }
                    currentTemp--;
                    setAirEnergy("8228", String.valueOf(currentTemp), gwid, deviceId);
                    setDialProgress(30, currentTemp, 0);
                }
                break;

            case 3:
                if (status == 0) {
                    // The upper bound of 100 is the start of 10 plus the 90-step heat scale.
                    if (currentTemp == 100) {
                        currentTemp = 100;
                        break;
                    }

                    currentTemp++;
                    setAirEnergy("8227", String.valueOf(currentTemp), gwid, deviceId);
                    setDialProgress(90, currentTemp, 10);
                } else {
                    // The upper bound of 30 is the full cold scale.
                    if (currentTemp == 30) {
                        currentTemp = 30;
                        break;
                    }

                    currentTemp++;
                    setAirEnergy("8228", String.valueOf(currentTemp), gwid, deviceId);
                    setDialProgress(30, currentTemp, 0);
                }
                break;
        }
    }

    /**
     * Posts gwid and sid to the read endpoint. Every callback path sets isRunning to false,
     * including the early returns.
     */
    private void getInfoAirEnergy(String gwid, String sid) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("gwid", gwid);
        OkHttpClientManager.Param param_ = new OkHttpClientManager.Param("sid", sid);
        OkHttpClientManager.Param[] params = {param, param_};
        String getDataUrl = "http://hp-service.example/HeatPump/GetMonitorDetail";
        OkHttpClientManager.postAsyn(getDataUrl, new OkHttpClientManager.ResultCallback<AirLoginBean>() {
            @Override
            public void onError(Request request, Exception e) {
                isRunning = false;
                // The toast is skipped once the fragment has left its activity or lost its view.
                if (getActivity() == null || getView() == null) return;
                ToastUtil.showMessage(getActivity(), "请求数据失败");
            }

            @Override
            public void onResponse(AirLoginBean response) {
                if (getActivity() == null || getView() == null) {
                    isRunning = false;
                    return;
                }
                if (response == null) {
                    ToastUtil.showMessage(getActivity(), "请求数据失败");
                    isRunning = false;
                } else {
                    if (response.getData() != null)
                        Log.e("Dev", "onResponse(AirEnergyViewFragment.java:183)-->>" + response.getData().toString());
                    // Only a result of "0" counts as failure; any other result, including null,
                    // goes on to the redraw.
                    if ("0".equals(response.getResult())) {
                        ToastUtil.showMessage(getActivity(), "请求数据失败");
                        isRunning = false;
                        return;
                    }

                    // With no data block the previous values are kept and redrawn.
                    if (response.getData() != null) {
                        onOff = response.getData().getPowerOnOff();
                        mode = response.getData().getMode();
                        setColdTep = response.getData().getSetColdTemperature();
                        setHeatTep = response.getData().getSetHeatTemperature();
                        envTemperature = response.getData().getEnvTemperature();
                    }

                    // setOnOffStatus takes true for off, so "0" from the server shows the offline
                    // panel.
                    if ("0".equals(onOff)) {
                        setOnOffStatus(true, mode);
                    } else {
                        setOnOffStatus(false, mode);
                    }

                    isRunning = false;
                }
            }
        }, params);
    }


    /**
     * Sends one command and does not wait for it. The reply only clears isRunning and may show a
     * toast; no local state is undone.
     */
    private void setAirEnergy(String cmd, String value, String gwid, String sid) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("gwid", gwid);
        OkHttpClientManager.Param param_ = new OkHttpClientManager.Param("cmd", cmd);
        OkHttpClientManager.Param param_value = new OkHttpClientManager.Param("value", value);
        OkHttpClientManager.Param param_sid = new OkHttpClientManager.Param("sid", sid);
        OkHttpClientManager.Param[] params = {param, param_, param_value, param_sid};
        String setDataUrl = "http://hp-service.example/HeatPump/SendCmd";
        OkHttpClientManager.postAsyn(setDataUrl, new OkHttpClientManager.ResultCallback<AirLoginBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("Dev", "onError(AirEnergyViewFragment.java:282)-->>e");
                ToastUtil.showMessage(getActivity(), "请求数据失败");
                isRunning = false;
            }

            @Override
            public void onResponse(AirLoginBean response) {
                if (response == null) {
                    ToastUtil.showMessage(getActivity(), "发送数据失败");
                    isRunning = false;
                } else {
                    // Only a result of "1" counts as success here, while the read treats only "0"
                    // as failure.
                    if (!"1".equals(response.getResult())) {
                        ToastUtil.showMessage(getActivity(), "发送数据失败");
                    }
                    isRunning = false;
                }
            }
        }, params);
    }


    /**
     * Enables each mode button from its flag. With isEnable true both buttons get their selector
     * backgrounds, whatever the flags. Otherwise a disabled button shows its pressed image to mark
     * the active mode. For example, heat mode passes (true, false, false): cold stays clickable,
     * and hot is disabled and drawn pressed.
     */
    private void setEnable(boolean cold, boolean hot, boolean isEnable) {
        btCold.setEnabled(cold);
        btHot.setEnabled(hot);
        if (isEnable) {
            btCold.setBackgroundResource(R.drawable.air_cold_selector);
            btHot.setBackgroundResource(R.drawable.air_hot_selector);
        } else {
            if (!cold) {
                btCold.setBackgroundResource(R.mipmap.cold_pressed);
            } else {
                btCold.setBackgroundResource(R.drawable.air_cold_selector);
            }

            if (!hot) {
                btHot.setBackgroundResource(R.mipmap.air_energy_hot_pressed);
            } else {
                btHot.setBackgroundResource(R.drawable.air_hot_selector);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_settingBtn:
                getInfoAirEnergy(gwid, deviceId);
                break;
        }
    }


    /**
     * Parses a set temperature and stores it in currentTemp as a side effect. A null or
     * non-integer string such as "25.5" falls back to 10 for heat and 0 for cold.
     */
    private int parseInt(String value, boolean isHeat) {
        int va = 0;
        if (isHeat) {
            va = 10;
        }

        try {
            va = Integer.parseInt(value);
        } catch (Exception e) {
            currentTemp = va;
            return va;
        } catch (Throwable e) {
            currentTemp = va;
            return va;
        }
        currentTemp = va;
        return va;
    }

    /**
     * Sets the scale and draws value minus startValue, while the centre text shows the raw value;
     * the zero branch gives the same result as the subtraction would.
     */
    private void setDialProgress(int maxValue, int value, int startValue) {
        dialProgress.setMaxValue(maxValue);
        if (startValue == 0) {
            dialProgress.setValue(value);
        } else {
            dialProgress.setValue(value - startValue);
        }
        setTep.setText(String.valueOf(value));
    }

    //-1为关机 0为制热 1为制冷
    private int getStatus(String onOff, String mode) {
        // Power is checked first, so the mode does not matter while the device is off.
        return "0".equals(onOff) ? -1 : "0".equals(mode) ? 0 : 1;
    }

    //true为关机，false为开机
    private void setOnOffStatus(boolean onOff, String mode) {
        if (onOff) {//关机
            offlineStatus.setVisibility(View.VISIBLE);
            onlineStatus.setVisibility(View.GONE);
            baseLl.setBackgroundResource(R.mipmap.bg_air_energy_close);
            // In the off state the dial shows zero on the cold scale, and both mode buttons are
            // enabled with their normal backgrounds.
            setDialProgress(30, 0, 0);
            setEnable(false, false, true);
            deviceOpenOrClose.setBackgroundResource(R.drawable.air_off_selector);
        } else {
            offlineStatus.setVisibility(View.GONE);
            onlineStatus.setVisibility(View.VISIBLE);
            baseLl.setBackgroundResource(R.mipmap.bg_air_energy);
            deviceOpenOrClose.setBackgroundResource(R.mipmap.air_energy_off_pressed);
            double tep = 0;
            try {
                // An ambient reading that cannot be parsed shows as 0.0.
                tep = Double.parseDouble(envTemperature);
            } catch (Exception e) {
                //doNothing
            }
            double show = tep / 10;
            switch (mode) {
                case "0":
                    Log.e("Dev", "onResponse(AirEnergyViewFragment.java:194)-->>制热模式");
                    modeStatus.setImageResource(R.mipmap.hot);
                    setTep.setText(setHeatTep);
                    int hotTep = parseInt(setHeatTep, true);
                    currentTemp = hotTep;
                    // For example, a heat set point of 55 draws 45 of 90 on the dial, with 55 in
                    // the centre.
                    setDialProgress(90, hotTep, 10);
                    dialProgress.setMaxValue(90);
                    setEnable(true, false, false);
                    break;

                case "1":
                    Log.e("Dev", "onResponse(AirEnergyViewFragment.java:188)-->>制冷模式");
                    dialProgress.setMaxValue(30);
                    modeStatus.setImageResource(R.mipmap.cold);
                    setTep.setText(setColdTep);
                    int coldTep = parseInt(setColdTep, false);
                    currentTemp = coldTep;
                    Log.e("Dev", "onResponse(AirEnergyViewFragment.java:246)-->>获取到的设置cold温度：" + coldTep);
                    // Cold draws the set point directly on the 30 scale, so 18 fills 18 of 30.
                    setDialProgress(30, coldTep, 0);
                    setEnable(false, true, false);
                    break;
            }

            // Uses Java's default double formatting, so 235 tenths prints 23.5 and 240 prints
            // 24.0.
            envTep.setText("室内温度：" + show + "℃");
        }
    }
}
