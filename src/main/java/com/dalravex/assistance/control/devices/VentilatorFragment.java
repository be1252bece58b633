/*
 * Drives a ventilator control screen: it sends fan-speed and run-mode commands as request messages
 * and redraws speed, mode and runtime from device replies. Device state reaches initUI through
 * updateUI, which maps the fan-speed attribute to a status string and a seek-bar step of 0, 40, 80
 * or 120 kept in currentProgress. Air readings come separately: readSensor fetches them over HTTP
 * on a background thread and posts them to VentilatorHandler, which fills the PM2.5, TVOC and
 * formaldehyde labels. The seek bar is enabled only while manual mode is checked, and a drag sends
 * a command only when the snapped step differs from currentProgress.
 */
package com.dalravex.assistance.control.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.widget.MySeekBar;
import com.dalravex.assistance.control.devices.setting.VentilatorSettingActivity;
import com.dalravex.assistance_core.httpbaen.HomeSensorDataEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

public class VentilatorFragment extends AbstraceEqtFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private RadioGroup runModel;
    private RadioButton rbtIntelligence;
    private RadioButton rbtAuto;
    private RadioButton rbtManual;
    private TextView tvRuntime;
    private MySeekBar mSeekBar;
    private TextView airPm25;
    private TextView airFum;
    private TextView airTvoc;
    /**
     * Last known seek-bar step (0, 40, 80 or 120). initUI sets it from device replies and
     * onStopTrackingTouch sets it after sending; the comparison with it prevents resending the
     * speed already in effect.
     */
    private int currentProgress;
    /**
     * Labels indexed by the LEVEL_* constants that getPM25Level and getFumesLevel return.
     */
    private int[] levelNames = {R.string.level_one, R.string.level_two, R.string.level_three,
            R.string.level_four, R.string.level_five, R.string.level_six};
    /**
     * Labels indexed by the 0 to 2 result of getTovcLevel.
     */
    private int[] levelTovc = {R.string.level_low, R.string.level_mid, R.string.level_high};
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    private static final int LEVEL_THREE = 2;
    private static final int LEVEL_FOUR = 3;
    private static final int LEVEL_FIVE = 4;
    private static final int LEVEL_SIX = 5;
    /**
     * Created in onViewCreated and used by readSensor from onStart, which the fragment lifecycle
     * calls later, so it is set before any message is posted.
     */
    private Handler mHandler;
    private static final int GET_SENSOR_DATA = 0;
    private TextView runStatus;
    private TextView tvClose;
    private TextView tvHigh;
    // 界面是否显示
    private boolean isView = false;

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public int showType() {
        return 2;
    }

    @Override
    public boolean isSingle() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and cleared in onDestroy; initUI reads it to decide whether views may be
        // touched or only the status reported.
        isView = true;
    }

    @Override
    public void updateError(ProtocolMessage pm) {
        String err = pm.getError();
        // The device error text is reported together with the wait status.
        notification(GlobalVariable.Devices_wait, err);
        LogUtil.e("LightViewFragment", "updateError");
        Log.e("Stone", "updateError(VentilatorFragment.java:65)-->>error");
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_ventilator_new, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        initView(viewGroup);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lifecycle callbacks run on the main thread, so this is the main looper and handleMessage
        // can update views directly.
        mHandler = new VentilatorHandler(Looper.myLooper());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Device state and air readings are both re-requested on every start, so returning to the
        // screen refreshes both.
        read();
        readSensor();
    }

    @Override
    public void updateUI(ProtocolMessage pm) {
        super.updateUI(pm);
        // A null or empty message passes null on, and initUI then reports Devices_wait without
        // touching any view.
        ControlXML controlXML = null;
        if (pm != null && !pm.empty()) {
            controlXML = pm.getAttr();
        }
        initUI(controlXML);
        Log.e("Stone", "updateUI(VentilatorFragment.java:90)-->>ok");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auto:
                // Each case sends a single attribute change. The bar position and status are
                // redrawn only when the device later reports back through updateUI.
                actionTask(HA_CMDID_E.HA_CMDID_DEV_MODE, HA_ATTRID_E.HA_ATTRID_MODE, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_AUTO));
                break;
            case R.id.btn_intelligence:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_MODE, HA_ATTRID_E.HA_ATTRID_MODE, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_INTELLIGENT));
                break;
            case R.id.btn_manual:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_MODE, HA_ATTRID_E.HA_ATTRID_MODE, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MANUAL));
                break;
            case R.id.closeBtn:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED, HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                break;
            case R.id.highBtn:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED, HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT));
                break;
            case R.id.icon_settiing:
                // Opens the ventilator settings screen instead of sending a command.
                setting("ventilator", "设置");
                break;
            case R.id.lowBtn:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED, HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LOW));
                break;
            case R.id.middleBtn:
                actionTask(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED, HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE));
                break;
        }
    }

    /**
     * 设置界面
     */
    private void setting(String fragmentFlag, String label) {
        Intent intent = new Intent(getActivity(), VentilatorSettingActivity.class);
        intent.putExtra("fragment", fragmentFlag);
        intent.putExtra("label", label);
        // The current device entity goes along so the settings screen addresses the same device.
        intent.putExtra("deviceEntity", getDevicesEntity());
        startActivity(intent);
    }

    /**
     * 获取控件
     */
    private void initView(ViewGroup viewGroup) {
        runStatus = (TextView) viewGroup.findViewById(R.id.run_status);
        airPm25 = (TextView) viewGroup.findViewById(R.id.air_pm25);
        airFum = (TextView) viewGroup.findViewById(R.id.air_fum);
        airTvoc = (TextView) viewGroup.findViewById(R.id.air_tvoc);
        tvRuntime = (TextView) viewGroup.findViewById(R.id.runtime);

        tvClose = (TextView) viewGroup.findViewById(R.id.tv_close);
        tvHigh = (TextView) viewGroup.findViewById(R.id.tv_high);
        mSeekBar = (MySeekBar) viewGroup.findViewById(R.id.seekBar);
        // Listeners are attached only here, so the callbacks that read these fields cannot run
        // before addView has inflated the layout.
        mSeekBar.setOnSeekBarChangeListener(this);
        runModel = (RadioGroup) viewGroup.findViewById(R.id.chose_run_mode);
        runModel.setOnCheckedChangeListener(this);
        rbtIntelligence = (RadioButton) viewGroup.findViewById(R.id.btn_intelligence);
        rbtAuto = (RadioButton) viewGroup.findViewById(R.id.btn_auto);
        rbtManual = (RadioButton) viewGroup.findViewById(R.id.btn_manual);

        rbtIntelligence.setOnClickListener(this);
        rbtAuto.setOnClickListener(this);
        rbtManual.setOnClickListener(this);
        // The inherited settings icon is shown and routed to the icon_settiing case in onClick.
        iconSetting.setVisibility(View.VISIBLE);
        iconSetting.setOnClickListener(this);
    }

    /**
     * 更新UI
     */
    private void initUI(ControlXML attr) {
        Log.e("Stone", "initUI(VentilatorFragment.java:182)-->>" + (attr != null ? attr.toXml() : null));
        // The status starts as Devices_wait for a missing attribute set, becomes Devices_default
        // once one is present, and becomes open or close only for a recognised fan speed.
        String devicesStatus = GlobalVariable.Devices_wait;
        if (attr != null) {
            String level = attr.getValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED);
            devicesStatus = GlobalVariable.Devices_default;
            // Example: a speed that parses to HA_ATTR_MIDDLE shows 中风, sets the status to open and
            // moves the bar to 80.
            if (level != null && isView) {
                HA_ATTR_E level_status = zyt.str2ha_attr(level);
                // 低档
                if (level_status == HA_ATTR_E.HA_ATTR_LOW) {
                    runStatus.setText("低风");
                    devicesStatus = GlobalVariable.Devices_open;
                    currentProgress = 40;
                    // 中档
                } else if (level_status == HA_ATTR_E.HA_ATTR_MIDDLE) {
                    devicesStatus = GlobalVariable.Devices_open;
                    runStatus.setText("中风");
                    currentProgress = 80;
                    // 高档
                } else if (level_status == HA_ATTR_E.HA_ATTR_HIGHT) {
                    devicesStatus = GlobalVariable.Devices_open;
                    runStatus.setText("高风");
                    currentProgress = 120;
                    // 关机
                } else if (level_status == HA_ATTR_E.HA_ATTR_OFF) {
                    runStatus.setText("关");
                    devicesStatus = GlobalVariable.Devices_close;
                    currentProgress = 0;

                } else {
                    runStatus.setText("");
                    currentProgress = 0;
                }
                // Progress set from code does not pass through onStopTrackingTouch, so mirroring
                // the device state here sends no command back.
                mSeekBar.setProgress(currentProgress);
            } else if (level != null && !isView) {
                HA_ATTR_E level_status = zyt.str2ha_attr(level);
                // 低档
                if (level_status == HA_ATTR_E.HA_ATTR_LOW) {
                    devicesStatus = GlobalVariable.Devices_open;
                    // 中档
                } else if (level_status == HA_ATTR_E.HA_ATTR_MIDDLE) {
                    devicesStatus = GlobalVariable.Devices_open;
                    // 高档
                } else if (level_status == HA_ATTR_E.HA_ATTR_HIGHT) {
                    devicesStatus = GlobalVariable.Devices_open;
                    // 关机
                } else if (level_status == HA_ATTR_E.HA_ATTR_OFF) {
                    devicesStatus = GlobalVariable.Devices_close;
                } else {
                    devicesStatus = GlobalVariable.Devices_default;
                }
            }

            if (isView) {
                String mode = attr.getValue(HA_ATTRID_E.HA_ATTRID_MODE);
                // Any mode other than intelligent or auto checks manual. Checking fires
                // onCheckedChanged, which locks or unlocks the seek bar to match.
                if (mode != null && runModel != null) {
                    HA_ATTR_E mode_status = zyt.str2ha_attr(mode);
                    if (mode_status == HA_ATTR_E.HA_ATTR_INTELLIGENT) {
                        runModel.check(rbtIntelligence.getId());
                    } else if (mode_status == HA_ATTR_E.HA_ATTR_AUTO) {
                        runModel.check(rbtAuto.getId());
                    } else {
                        runModel.check(rbtManual.getId());
                    }
                }

                String runtime = attr.getValue(HA_ATTRID_E.HA_ATTRID_CUMULATIVE_TIME);
                if (runtime != null && tvRuntime != null) {
                    String showTime = "";
                    try {
                        // 分钟换算为小时
                        int getTime = Integer.parseInt(runtime);
                        int hours = getTime / 60;
                        showTime = hours + "小时";
                    } catch (Exception e) {

                    }
                    tvRuntime.setText("累计运行时长：" + showTime);
                }

            }

        }

        // Runs on every path, including a null attribute set, so the status is always reported.
        notification(devicesStatus, "");
    }


    /**
     * 执行指令
     **/
    private void actionTask(HA_CMDID_E cmdid, HA_ATTRID_E attr, String value) {
        Log.e("Stone", "actionTask(VentilatorFragment.java:382)-->>发送控制命令");
        // Builds one request carrying the command id, the device name and a single attribute
        // value, then hands it to action().
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(cmdid);
        attributeMap.setEqName(getDevicesEntity().getName());

        attributeMap.setValue(attr, value);
        action(pm);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.btn_auto:
                // Auto and intelligent modes lock the seek bar; only manual mode unlocks it.
                setManualClickable(false);
                break;
            case R.id.btn_intelligence:
                setManualClickable(false);
                break;
            case R.id.btn_manual:
                setManualClickable(true);
                Log.e("Stone", "onCheckedChanged(VentilatorFragment.java:417)-->>当前档位 ：" + currentProgress);
                break;
        }
    }

    /**
     * 设置手动模式下是否可用
     */
    private void setManualClickable(boolean isClickable) {
        // The end labels switch between white and text_show to show whether the bar is usable.
        // setClick and setEnabled are always changed together.
        if (isClickable) {
            tvClose.setTextColor(getResources().getColor(R.color.common_white));
            tvHigh.setTextColor(getResources().getColor(R.color.common_white));
        } else {
            tvClose.setTextColor(getResources().getColor(R.color.text_show));
            tvHigh.setTextColor(getResources().getColor(R.color.text_show));
        }
        mSeekBar.setClick(isClickable);
        mSeekBar.setEnabled(isClickable);
    }

    /**
     * 读取传感器参数
     */
    private void readSensor() {
        // The HTTP call runs off the main thread, and its result travels back through mHandler so
        // the labels are updated on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request uses the gateway id of the current core session and the user token
                // from AppContext.
                HomeSensorDataEntity homeSensorDataEntity = LoginHttp.getInstance()
                        .getSensorData(AssistanceManager.getmAssistanceManager()
                                .getmZytCore().getmZytInfo().getGwID(), "", AppContext.getZytInfo().getUserToken());
                // Skips posting while the fragment is being removed; handleMessage also checks
                // isAdded before touching views.
                if (!isRemoving()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = GET_SENSOR_DATA;
                    msg.obj = homeSensorDataEntity;
                    mHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * Receives sensor results on the main looper and sends each known reading to its label.
     */
    class VentilatorHandler extends Handler {
        public VentilatorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SENSOR_DATA:
                    HomeSensorDataEntity homeSensorDataEntity = (HomeSensorDataEntity) msg.obj;
                    // A result of 1 marks success. Any other result, a null entity or a screen
                    // already left leaves the readings unchanged.
                    if (homeSensorDataEntity != null && homeSensorDataEntity.getResult() == 1 && isAdded()) {
                        // Each extdata value is read as a String. Keys other than the three
                        // handled below are logged and ignored.
                        HashMap<String, Object> map = homeSensorDataEntity.getExtdata();
                        for (Iterator<String> rIt = map.keySet().iterator(); rIt.hasNext(); ) {
                            String rKey = rIt.next();
                            String rVal = (String) map.get(rKey);
                            Log.e("Stone", "rKey---" + rKey + "--rVal--" + rVal);
                            switch (rKey) {
                                case "HA_ATTRID_PM25":
                                    setData(airPm25, rVal, rKey);
                                    break;
                                case "HA_ATTRID_AIR_QUALITY":
                                    setData(airTvoc, rVal, rKey);
                                    break;
                                case "HA_ATTRID_AIR_FORMALDEHYDE":
                                    setData(airFum, rVal, rKey);
                                    break;
                            }
                        }

                    }
                    break;
            }
        }
    }

    /**
     * 给TextView 填充内容
     */
    private void setData(TextView view, String data, String constance) {
        // An empty value leaves the label unchanged. Otherwise the text is the caption, the value
        // and the level name.
        if (!data.isEmpty()) {
            String levelName = "";
            String show = "";
            switch (constance) {
                case "HA_ATTRID_PM25"://PM2.5
                    show = "PM2.5:  " + data;
                    int dataI = 0;
                    try {
                        // Example: "120" is below 150 but not below 115, so getPM25Level returns
                        // LEVEL_THREE and levelNames[2] is appended. An unparseable value counts
                        // as 0, which gives level one.
                        dataI = Integer.parseInt(data);
                    } catch (Exception e) {

                    }
                    int levelPM25 = getPM25Level(dataI);
                    levelName = "  " + getResources().getString(levelNames[levelPM25]);
                    break;
                case "HA_ATTRID_AIR_FORMALDEHYDE"://甲醛
                    show = "甲醛:  " + data;
                    double dataD = 0.0d;
                    try {
                        dataD = Double.parseDouble(data);
                    } catch (Exception e) {

                    }
                    // Example: 0.55 is below 0.6, giving LEVEL_THREE; 0.8 gives LEVEL_FIVE, which
                    // is index 4 of levelNames.
                    int levelFume = getFumesLevel(dataD);
                    levelName = "  " + getResources().getString(levelNames[levelFume]);
                    break;
                case "HA_ATTRID_AIR_QUALITY"://空气质量
                    show = "TVOC:  " + data;
                    double dataV = 0.0d;
                    try {
                        dataV = Double.parseDouble(data);
                    } catch (Exception e) {

                    }
                    // The TVOC level indexes the three-entry levelTovc array, not levelNames.
                    int levelTovc = getTovcLevel(dataV);
                    levelName = "  " + getResources().getString(this.levelTovc[levelTovc]);
                    break;
            }
            view.setText(show + levelName);
        }
    }

    /**
     * 获取TOVC级别
     *
     * @return {@link #LEVEL_ONE}, {@link #LEVEL_TWO} or {@link #LEVEL_THREE}
     */
    private int getTovcLevel(double value) {
        int level;
        // Each lower bound is inclusive: 0.5 falls in LEVEL_TWO and 0.7 in LEVEL_THREE; 0.6 maps
        // to the second label in levelTovc. The float 0.5f widens to exactly 0.5.
        if (value < 0.5f) {
            level = LEVEL_ONE;
        } else if (value < 0.7) {
            level = LEVEL_TWO;
        } else {
            level = LEVEL_THREE;
        }
        return level;
    }

    /**
     * 获取甲醛级别
     *
     * @return {@link #LEVEL_ONE}, {@link #LEVEL_TWO}, {@link #LEVEL_THREE} or {@link #LEVEL_FIVE}
     */
    private int getFumesLevel(double value) {
        int level;
        // Bands are below 0.1, below 0.5, below 0.6, and anything from 0.6 upward.
        if (value < 0.1) {
            level = LEVEL_ONE;
        } else if (value < 0.5f) {
            level = LEVEL_TWO;
        } else if (value < 0.6) {
            level = LEVEL_THREE;
        } else {
            level = LEVEL_FIVE;
        }
        return level;
    }

    private int getPM25Level(int value) {
        int level;
        // Bands are below 75, below 115, below 150, and 150 or more; exactly 75 gives LEVEL_TWO.
        if (value < 75) {
            level = LEVEL_ONE;
        } else if (value < 115) {
            level = LEVEL_TWO;
        } else if (value < 150) {
            level = LEVEL_THREE;
        } else {
            level = LEVEL_FIVE;
        }
        return level;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps the release point to the nearest step: below 20 gives 0, 20 to 59 gives 40, 60 to
        // 99 gives 80, and 100 or more gives 120. Releasing at 70 therefore lands on 80.
        int seekProgress = mSeekBar.getProgress();
        if (seekProgress < 20) {
            mSeekBar.setProgress(0);
        } else if (seekProgress >= 20 && seekProgress < 60) {
            mSeekBar.setProgress(40);
        } else if (seekProgress >= 60 && seekProgress < 100) {
            mSeekBar.setProgress(80);
        } else if (seekProgress >= 100) {
            mSeekBar.setProgress(120);
        }
        // 设置档位(seekbar 的档位)
        if (currentProgress != mSeekBar.getProgress()) {
            // Each step maps to one fan speed: 0 off, 40 low, 80 middle, 120 high.
            switch (mSeekBar.getProgress()) {
                case 0:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED, HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                    break;
                case 40:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED, HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LOW));
                    break;
                case 80:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED, HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE));
                    break;
                case 120:
                    actionTask(HA_CMDID_E.HA_CMDID_DEV_FAN_SPEED, HA_ATTRID_E.HA_ATTRID_FAN_SPEED, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT));
                    break;
            }
            // Updated as soon as the command is sent, before the device answers; the next reply
            // through initUI overwrites it with the reported speed.
            currentProgress = mSeekBar.getProgress();
        }

    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so replies that arrive later only report status and
        // leave the widgets alone.
        isView = false;
        super.onDestroy();
    }
}
