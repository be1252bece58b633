/*
 * Shows and edits the settings of a fresh-air ventilator device, which it exchanges with the
 * device as ProtocolMessage requests through EqtSettingManager. onCreate builds value-to-label
 * maps, registers the response listener and sends a settings-read request. A read reply is posted
 * to mHandler, and initUI fills both the views and the settings bean that is shared with the
 * hosting activity. Pickers, switches and a value-list fragment then edit that bean, and
 * saveSetting sends it back. The flags isGet, isSaved, isClean and isCleanSent block repeated
 * requests and choose which toast the next reply shows.
 */
package com.dalravex.assistance.control.devices.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.OptionsPickerView;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.control.setting.EqtSettingManager;
import com.dalravex.assistance_core.dbbean.DevicesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the rows' click events and the title-bar save button, and also the check changes of the
 * three alarm switches.
 */
public class VentilatorSettingFragment extends BaseTitleFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private String label;
    private String name = "";
    private Unbinder unbinder;

    /**
     * These labels receive the shared font in onViewCreated.
     */
    @BindViews({R.id.tv_font_space_setting_more,R.id.tv_font_model_setting_more,R.id.tv_font_runtime_setting_more,R.id.tv_font_starttime_setting_more,R.id.tv_font_fun_level_setting_more})
    List<TextView> list_tv_font;
    /**
     * ButterKnife.apply calls this once for each bound view and passes the same Typeface each
     * time, so the index is not used.
     */
    private static final ButterKnife.Setter<TextView, Typeface> typefaceSetter = new ButterKnife.Setter<TextView, Typeface>() {
        @Override
        public void set(@NonNull TextView view, Typeface value, int index) {
            view.setTypeface(value);
        }
    };
    @BindView(R.id.switch_button_pm25)
    SwitchCompat sbtPm25;
    @BindView(R.id.switch_button_fumes)
    SwitchCompat sbtFumes;
    @BindView(R.id.switch_button_tvoc)
    SwitchCompat sbtTvoc;
    @BindView(R.id.space_value)
    TextView tvSpace;
    @BindView(R.id.model_value)
    TextView tvModel;
    @BindView(R.id.runtime_value)
    TextView tvRuntime;
    @BindView(R.id.starttime_value)
    TextView tvStartTime;
    @BindView(R.id.fun_level_value)
    TextView tvFunLevel;
    /**
     * The host must be a VentilatorSettingActivity, otherwise the cast in onCreate throws.
     */
    private VentilatorSettingActivity mActivity;
    /**
     * This bean is the activity's own object, so every edit made here changes the activity's copy
     * directly and nothing is copied back.
     */
    private VentilatorSettingBean settingDatas;

    private DevicesEntity devicesEntity = null;
    private EqtSettingManager eqtSettingManager = null;
    /**
     * isGet is set after a read reply is handled. isSaved and isClean guard against double taps.
     * isCleanSent marks a clear request that has been confirmed and sent.
     */
    private boolean isSaved,isClean,isGet,isCleanSent;
    /**
     * A new picker is built on every showPickerView call.
     */
    private OptionsPickerView pickerView;
    /**
     * Each map takes a protocol value, as received from the device, to its display label, and
     * getCommandValue fills them.
     */
    private HashMap<String, String> commandArea, commandDevieModel, commandFun, commandRuntime, commandStartTime;

    /**
     * Index i here must match item i of R.array.fun_speed, because the picker index and
     * getCommandValue both rely on that parallel order.
     */
    private String[] funAttr = new String[]{zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LOW), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MIDDLE), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_HIGHT)};
    /**
     * This is parallel to R.array.room_area. The third picker item, for example, stores
     * areaAttr[2].
     */
    private String[] areaAttr = new String[]{zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_LOWER_80), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_80_99), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_100_129), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_130_159), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_160_239), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_UPPER240)};
    /**
     * This is parallel to R.array.device_model.
     */
    private String[] deviceModelAttr = new String[]{zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MODEL_NET150), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MODEL_NET250), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MODEL_NET350), zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_MODEL_NET500)};
    /**
     * The runtime values sent are the strings "1" to "3". Picker index 0 sends "1".
     */
    private String[] runtimeAttr = new String[]{"1", "2", "3"};
    private static final int SETTINGS_READ = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. Posting
     * here makes initUI, which touches views, run on that thread and not inside the listener
     * callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SETTINGS_READ:
                    ControlXML attr = (ControlXML) msg.obj;
                    initUI(attr);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (VentilatorSettingActivity) getActivity();
        settingDatas = mActivity.getSettingBean();
        // The maps must exist before any read reply arrives, because initUI looks labels up in
        // them. getResources works here because onCreate runs after the fragment is attached.
        getCommandValue();
        Bundle bundle = getArguments();
        // With no arguments, label and devicesEntity stay null.
        if (bundle != null) {
            label = bundle.getString("label", "新风系统设置");
            name = bundle.getString("name", "");
            devicesEntity = bundle.getParcelable("deviceEntity");

        }

        // A "deviceEntity" argument is required: the manager is built from it, and
        // readSettingData, saveSetting and cleanRuntime all call its getName().
        eqtSettingManager = new EqtSettingManager(devicesEntity);
        eqtSettingManager.registerListener();
        eqtSettingManager.setOnPublishListener(new EqtSettingManager.IOnResponseListener() {
            @Override
            public void onResponse(ProtocolMessage report) {
                Log.e("Stone", "onResponse(VentilatorSettingFragment.java:97)-->>        dd        ");
                // A null report only shows a toast and leaves the pending flags as they are.
                if (report == null) {
                    ToastUtil.showMessage(getActivity(), "接收数据失败");
                    return;
                }
                // On an error reply all three request flags are cleared, so the user can save or
                // clear again.
                if (!TextUtils.isEmpty(report.getError())) {
                    ToastUtil.showMessage(getActivity(), report.getError());
                    isClean = false;
                    isCleanSent = false;
                    isSaved = false;
                    return;
                }
                ControlXML attr = report.getAttr();
                Log.e("Stone", "onResponse(VentilatorSettingFragment.java:133)-->>读取的设置信息：" + attr.toXml());
                // Only read replies reach initUI. Replies to save and clear requests fall through
                // to the toast logic below.
                if (attr.getCmdId() == HA_CMDID_E.HA_CMDID_DEV_SETTINGS_READ) {
                    Message message = new Message();
                    message.what = SETTINGS_READ;
                    message.obj = attr;
                    mHandler.sendMessage(message);
                }
                // A non-error reply ends a pending save; a clear ends only on a later non-read reply
                // after it was confirmed and sent.
                if (isSaved) {
                    ToastUtil.showMessage(getActivity(), "保存成功");
                    isSaved = false;
                } else if (isCleanSent && attr.getCmdId() != HA_CMDID_E.HA_CMDID_DEV_SETTINGS_READ) {
                    isCleanSent = false;
                    isClean = false;
                    ToastUtil.showMessage(getActivity(), "清除成功");
                }

            }
        });
        // isGet stays false until the reply to this request has been handled on the handler.
        readSettingData();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without attaching and then added to the base fragment's container
        // by hand.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_ventilator_setting,
                container, false);
        // The views must be bound before initView and the font setup in onViewCreated use them.
        // The unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this, viewGroup);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**使用butterknife的一次性设置多个字体*/
        ButterKnife.apply(list_tv_font, typefaceSetter, TypefaceUtil.getFontTypeface());
        initView(view);
    }

    @Override
    public void onDestroy() {
        // After removeListener, replies no longer reach this fragment's listener.
        eqtSettingManager.removeListener();
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public boolean onPressBack() {
        return false;
    }

    /**
     * The annotation binds the five setting rows and the clear button. The save button has no
     * binding here and reaches this method through setOnClickListener in initView.
     */
    @OnClick({R.id.ll_ventilator_space_setting, R.id.ll_ventilator_model_setting, R.id.ll_ventilator_fun_level_setting, R.id.ll_ventilator_runtime_setting, R.id.ll_ventilator_starttime_setting, R.id.btn_clean_time})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_settingBtn:
                // Saving is refused until a read reply has been applied, so values the device
                // never sent are not written back.
                if (!isGet) {
                    ToastUtil.showMessage(getActivity(), "获取设置失败不能保存，返回后再次获取！");
                    return;
                }
                // A second tap is ignored while a save is pending. The next reply, whether an
                // error or not, clears isSaved.
                if (!isSaved) {
                    isSaved = true;
                    saveSetting();
                    Log.e("Stone", "onClick(VentilatorSettingFragment.java:220)-->>" + settingDatas.toString());
                }

                break;

            case R.id.ll_ventilator_model_setting:
                // Each picker shows a resource array. Its selected index also picks the value from
                // the parallel attribute array in showPickerView.
                showPickerView(getDatas(R.array.device_model), "新房主机型号", "model");
                break;
            case R.id.ll_ventilator_fun_level_setting:
                showPickerView(getDatas(R.array.fun_speed), "风量大小", "fun_level");
                break;
            case R.id.ll_ventilator_runtime_setting:
                showPickerView(getDatas(R.array.runtime), "运行时长", "runtime");
                break;
            case R.id.ll_ventilator_starttime_setting:
                // The start time is chosen in a separate fragment under the key "starttime", and
                // change() later redraws it from the shared bean.
                choseValue("starttime", "开启时间");
                break;
            case R.id.ll_ventilator_space_setting:
                showPickerView(getDatas(R.array.room_area), "房屋面积", "space");
                break;
            case R.id.btn_clean_time:
                // isClean keeps the dialog from opening twice. It is reset by cancel, by the
                // negative button, by an error reply or by a successful clear.
                if (!isClean) {
                    isClean = true;
                    cleanNotice();
                }
                break;
        }

    }

    /**
     * 保存设置数据
     */
    private void saveSetting() {
        Log.e("Stone", "saveSetting(VentilatorSettingFragment.java:279)-->>保存的数据：" + settingDatas.toString());
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        // The settings write uses the same command id as cleanRuntime, so the reply handler tells
        // the two apart only through the isSaved and isCleanSent flags.
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_SETTINGS);
        attributeMap.setEqName(devicesEntity.getName());

        // Area and model are sent as protocol values. The bean holds those values, not the display
        // labels.
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ROOM_AREA, settingDatas.getRoomArea());
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEVICE_EQUIPMENT_MODEL, settingDatas.getDeviceModel());
        // This joins the enabled alarms in PM2.5, TVOC, fumes order, with commas only between
        // entries. With PM2.5 empty, TVOC "T" and fumes "F" the result is "T,F", and with all
        // three empty it is "".
        StringBuilder sb = new StringBuilder();
        if (!"".equals(settingDatas.getPm25())) {
            sb.append(settingDatas.getPm25());
            if (!"".equals(settingDatas.getTvoc())) {
                sb.append(",");
                sb.append(settingDatas.getTvoc());
            }
            if (!"".equals(settingDatas.getFumes())) {
                sb.append(",");
                sb.append(settingDatas.getFumes());
            }
        } else if (!"".equals(settingDatas.getTvoc())) {
            sb.append(settingDatas.getTvoc());
            if (!"".equals(settingDatas.getFumes())) {
                sb.append(",");
                sb.append(settingDatas.getFumes());
            }
        } else if (!"".equals(settingDatas.getFumes())) {
            sb.append(settingDatas.getFumes());
        }

        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INTELLIGENT_SETTINGS, sb.toString());
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_AUTO_RUNTIME_LENGTH, settingDatas.getRuntime());
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_STARTUP_TIME, settingDatas.getStartTime());
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED, settingDatas.getFunSpeed());
        // The reply arrives in onResponse. Because isSaved is still true, that reply shows the
        // save toast.
        eqtSettingManager.sendMsg(pm);
    }

    /**
     * 清除累积运行时间
     */
    private void cleanRuntime() {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_SETTINGS);
        attributeMap.setEqName(devicesEntity.getName());
        // Only the cumulative-time attribute is sent, with the value "0".
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_CUMULATIVE_TIME, "0");
        eqtSettingManager.sendMsg(pm);
    }

    /**
     * The value list is added to the back stack inside R.id.fl_content_mine with the arguments
     * "setting" and "title".
     */
    private void choseValue(String settting, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("setting", settting);
        bundle.putString("title", title);
        UIHelper.addFragmentToBack(getActivity(), R.id.fl_content_mine, ValueListFragment.class.getName(), bundle);
    }

    private void initView(View view) {
        // titleTextV and label_settingBtn come from BaseTitleFragment.
        titleTextV.setText(label);
        label_settingBtn.setText("保存");
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setOnClickListener(this);
        // The listeners are attached before initUI runs, so when initUI later calls setChecked it
        // also fires onCheckedChanged, which writes the same value into the bean.
        sbtFumes.setOnCheckedChangeListener(this);
        sbtPm25.setOnCheckedChangeListener(this);
        sbtTvoc.setOnCheckedChangeListener(this);

        // The texts show whatever the bean holds when the view is created. A later read reply
        // replaces them with the mapped labels.
        tvSpace.setText(settingDatas.getRoomArea());
        tvModel.setText(settingDatas.getDeviceModel());
        tvFunLevel.setText(settingDatas.getFunSpeed());
        tvRuntime.setText(settingDatas.getRuntime());
        tvStartTime.setText(settingDatas.getStartTime());

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked switch stores its protocol string and an unchecked one stores "". saveSetting
        // leaves "" out of the comma list.
        switch (buttonView.getId()) {
            case R.id.switch_button_pm25:
                if (isChecked) {
                    settingDatas.setPm25(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_PM25_EXCEEDED));
                } else {
                    settingDatas.setPm25("");
                }
                break;

            case R.id.switch_button_fumes:
                if (isChecked) {
                    settingDatas.setFumes(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_FORMALDEHYDE_EXCEEDED));
                } else {
                    settingDatas.setFumes("");
                }
                break;
            case R.id.switch_button_tvoc:
                if (isChecked) {
                    settingDatas.setTvoc(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_TVOC_EXCEEDED));
                } else {
                    settingDatas.setTvoc("");
                }
                break;
        }
    }

    private void showPickerView(List<String> options1Items, String title, final String type) {

        // options1 indexes both the shown list, for the label, and the matching attribute array,
        // for the stored value. Only the first picker level is used.
        pickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                switch (type) {
                    case "space":
                        tvSpace.setText(options1Items.get(options1));
                        settingDatas.setRoomArea(areaAttr[options1]);
                        break;
                    case "model":
                        tvModel.setText(options1Items.get(options1));
                        settingDatas.setDeviceModel(deviceModelAttr[options1]);
                        break;
                    case "runtime":
                        tvRuntime.setText(options1Items.get(options1));
                        settingDatas.setRuntime(runtimeAttr[options1]);
                        break;
                    case "fun_level":
                        tvFunLevel.setText(options1Items.get(options1));
                        settingDatas.setFunSpeed(funAttr[options1]);
                        break;
                }
            }
        }).setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        // The picker has a single level, so options2 and options3 carry no meaning in the
        // callback.
        pickerView.setPicker(options1Items);
        pickerView.show();

    }

    /**
     * 通过传递的资源id获取资源数组
     *
     * @param id @ArrayRes
     * @return id中数组的内容
     */
    private List<String> getDatas(@ArrayRes int id) {
        String[] datas = getResources().getStringArray(id);

        return changeDatas(datas);
    }

    /**
     * 通过string数组,转化为实现了序列化接口的list
     */
    private List<String> changeDatas(String[] datas) {
        // The array is copied element by element into a new ArrayList.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            list.add(datas[i]);
        }

        return list;
    }

    /**
     * 获取代表各个命令的数字所代表的值
     */
    private void getCommandValue() {
        // All five maps are rebuilt from scratch on each call.
        commandArea = new HashMap<>();
        commandDevieModel = new HashMap<>();
        commandFun = new HashMap<>();
        commandRuntime = new HashMap<>();
        commandStartTime = new HashMap<>();

        List<String> keys = getDatas(R.array.room_area);
        // The loop runs over the resource length, so each resource array must be no longer than
        // its attribute array, or indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keys.size(); i++) {
            commandArea.put(areaAttr[i], keys.get(i));
        }
        keys = getDatas(R.array.device_model);
        for (int i = 0; i < keys.size(); i++) {
            commandDevieModel.put(deviceModelAttr[i], keys.get(i));
        }
        //风量
        keys = getDatas(R.array.fun_speed);
        for (int i = 0; i < keys.size(); i++) {
            commandFun.put(funAttr[i], keys.get(i));
        }
        //运行时间
        keys = getDatas(R.array.runtime);
        for (int i = 0; i < keys.size(); i++) {
            commandRuntime.put(runtimeAttr[i], keys.get(i));
        }
        //启动时间
        keys = getDatas(R.array.start_time);
        for (int i = 0; i < keys.size(); i++) {
            // Start-time keys are the indices "0", "1" and so on. The device sends start times as
            // a comma list of these indices.
            commandStartTime.put(String.valueOf(i), keys.get(i));
        }
    }

    private void readSettingData() {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_SETTINGS_READ);
        attributeMap.setEqName(devicesEntity.getName());
        eqtSettingManager.sendMsg(pm);
    }

    /**
     * Each attribute is applied only when the reply contains it. A missing one leaves both the
     * view and the bean unchanged.
     */
    private void initUI(ControlXML attr) {
        if (attr != null) {
            String roomArea = attr.getValue(HA_ATTRID_E.HA_ATTRID_ROOM_AREA);
            if (roomArea != null) {
                // A value with no map entry shows empty text, but the bean still keeps the raw
                // value so it is saved unchanged.
                setUi(tvSpace, commandArea.get(roomArea));
                settingDatas.setRoomArea(roomArea);
            }
            String deviceMode = attr.getValue(HA_ATTRID_E.HA_ATTRID_DEVICE_EQUIPMENT_MODEL);
            if (deviceMode != null) {
                setUi(tvModel, commandDevieModel.get(deviceMode));
                settingDatas.setDeviceModel(deviceMode);
            }
            String runtime = attr.getValue(HA_ATTRID_E.HA_ATTRID_AUTO_RUNTIME_LENGTH);
            if (runtime != null) {
                setUi(tvRuntime, commandRuntime.get(runtime));
                settingDatas.setRuntime(runtime);
            }
            String fanSpeed = attr.getValue(HA_ATTRID_E.HA_ATTRID_FAN_SPEED);
            if (fanSpeed != null) {
                setUi(tvFunLevel, commandFun.get(fanSpeed));
                settingDatas.setFunSpeed(fanSpeed);
            }
            String starttime = attr.getValue(HA_ATTRID_E.HA_ATTRID_STARTUP_TIME);
            // setStartTime stores the value in the bean and redraws it, and skips null or empty
            // values.
            setStartTime(starttime);
            String inteSetting = attr.getValue(HA_ATTRID_E.HA_ATTRID_INTELLIGENT_SETTINGS);
            // A missing attribute changes nothing. An empty one clears the three bean fields but
            // leaves the switches as they are.
            if (inteSetting != null) {
                if (!"".equals(inteSetting)) {
                    // A matched entry checks its switch and sets its bean field. Entries that are
                    // not matched uncheck nothing.
                    String[] strs = inteSetting.split(",");
                    List<String> inteAttr = changeDatas(strs);
                    Log.e("Stone", "initUI(VentilatorSettingFragment.java:558)-->>获取到的智能设置：" + inteAttr.toString());
                    if (inteAttr.contains(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_FORMALDEHYDE_EXCEEDED))) {
                        sbtFumes.setChecked(true);
                        settingDatas.setFumes(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_FORMALDEHYDE_EXCEEDED));
                    }
                    if (inteAttr.contains(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_PM25_EXCEEDED))) {
                        sbtPm25.setChecked(true);
                        settingDatas.setPm25(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_PM25_EXCEEDED));
                    }
                    if (inteAttr.contains(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_TVOC_EXCEEDED))) {
                        sbtTvoc.setChecked(true);
                        settingDatas.setTvoc(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_TVOC_EXCEEDED));
                    }
                } else {
                    settingDatas.setFumes("");
                    settingDatas.setPm25("");
                    settingDatas.setTvoc("");
                }
            }
        }
        // This is set even when attr is null, so saving is allowed once any read reply has been
        // handled.
        isGet = true;
    }

    private void setUi(TextView tv, String value) {
        // A null value becomes an empty string, so failed lookups show blank text.
        tv.setText(value == null ? "" : value);
    }

    /**
     * This redraws the start-time text from the shared bean's current value.
     */
    public void change() {
        String start = settingDatas.getStartTime();
        setStartTime(start);
    }

    private void setStartTime(String starttime) {
        if (starttime != null) {
            if (!"".equals(starttime)) {
                settingDatas.setStartTime(starttime);
                // Each index maps to its label. "0,2", for example, becomes the labels of
                // start_time items 0 and 2, joined by a comma.
                String[] startTimes = starttime.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < startTimes.length; i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(commandStartTime.get(startTimes[i]));
                }

                setUi(tvStartTime, sb.toString());
            }
        }
    }

    /**
     * 弹出消息对话框
     */
    private void cleanNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the dialog is cancelable, back or an outside tap runs onCancel, which resets
        // isClean.
        builder.setCancelable(true);
        builder.setTitle("运行时长清零");
        builder.setMessage("确定要清除运行时间吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isCleanSent is set before sending, so that the reply to the clear shows the
                // clear toast.
                isCleanSent = true;
                cleanRuntime();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resetting isClean lets the clear button open the dialog again.
                isClean = false;
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isClean = false;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
