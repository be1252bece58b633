/*
 * Runs a settings screen for one doorbell device, identified by the uid argument: turning motion
 * detection on or off, restarting the device, starting a firmware upgrade and choosing the alarm
 * capture format. Requests go out through the shared DoorbellHttp instance, and replies come back
 * through onMeaasgeResponse, which hands the JSON to mHandler, where the "method" field picks the
 * UI update and cleanup. Each request starts a new 45-second Timer through settingTimeOut, and
 * either the matching reply or the SETTING_TIME_OUT message dismisses the shared progress dialog.
 * The flags isPressed, isPressedUp and isSetting stop repeat taps while a request is pending, and
 * deviceStatus, updated by "devst" replies, gates the switch and the three rows.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ArrayRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.FontUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the DoorbellHttp listener for replies, as the switch listener for the detection toggle,
 * and as the click listener for the restart, upgrade and alarm-mode rows, so the three UI entry
 * points and the reply path share this fragment's fields.
 */
public class DoorbellSettingFragment extends BaseTitleFragment implements DoorbellHttp.ListenerDoorbell, CompoundButton.OnCheckedChangeListener ,View.OnClickListener{

    /**
     * Handler message codes: 0 carries a forwarded JSON reply, 1 is posted by the timer task when
     * a request has gone unanswered.
     */
    private static final int HANDLER_WAHT_MSGRESP = 0;
    private static final int SETTING_TIME_OUT = 1;
    private OptionsPickerView pickerView;
    private TimerTask settingTask;
    private Timer settingTimer;
    /**
     * Timeout in milliseconds, 45 * 1000 = 45000, used by every settingTimeOut call.
     */
    private long settingTimeOut = 45 * 1000;
    private ProgressBarDialog settingDialog;
    private String label;
    private String uid;
    private boolean isPressedUp;
    /**
     * isPressed guards restart, isPressedUp guards upgrade and isSetting guards the alarm-mode
     * picker; each is set when its request is sent and cleared by its reply, by the timeout or by
     * cancelling the progress dialog.
     */
    private boolean isSetting;
    private boolean isPressed;
    /**
     * Upgrade state from the arguments, compared against "0", "1" and "2"; any other value leaves
     * the version text as laid out and makes the upgrade row do nothing.
     */
    private String remoteupg;
    /**
     * Starts at 1 so actions are allowed until a "devst" reply reports 0.
     */
    private int deviceStatus = 1;
    private SwitchCompat mSwitchPirEnabl;
    private LinearLayout llRestart;
    private RelativeLayout rlUpgrade;
    private TextView tvVersions;
    /**
     * Initial switch state from the arguments, where 1 means checked.
     */
    private int alarmEnable;

    private DoorbellHttp doorbellHttp;
    private RelativeLayout rlPir;
    private TextView tvPirType;
    private Typeface typeface;
    private FontUtil fontUtil;
    /**
     * Cached alarm parameters, with defaults equal to the fallbacks in parsePir; a format change
     * sends these back unchanged alongside the new format.
     */
    private int senseTime = 5;
    private int senseSensitivity = 1;
    private int ringtone = 3;
    private int volume = 5;
    private int captureNum = 3;
    private int format = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // One progress dialog is built here and reused for every request type, so its single
        // cancel listener resets all three pending flags at once.
        settingDialog = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        settingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Log.e("Stone", "onCancel(DoorbellSettingFragment.java:109)-->>dialog取消");

                // Cancelling the dialog stops the pending timeout and re-enables restart, upgrade
                // and the alarm mode setting.
                settingTimer.cancel();
                isPressed = false;
                isPressedUp = false;
                isSetting = false;
            }
        });
        typeface = FontUtil.getInstance(getActivity()).getmTypeface();
        fontUtil = FontUtil.getInstance(getActivity());
        // Fields are read only when arguments exist, and the getString and getInt defaults cover
        // keys that are missing.
        if (data != null) {
            label = data.getString("label", "猫眼设置");
            uid = data.getString("uid", "");
            remoteupg = data.getString("remoteupg", "");
            alarmEnable = data.getInt("alarm_enable",0);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered again on every start so replies reach this fragment; login
        // runs first when needed, then the alarm info request, whose "alarm_get_result" reply
        // fills the cached parameters and the mode label.
        doorbellHttp = DoorbellHttp.getInstance(getActivity());
        doorbellHttp.setListenerDoorbell(this);
        if (!doorbellHttp.equesIsLogin()) {
            Log.e("Stone", "onStart(DoorbellSettingFragment.java:82)-->>重新登录猫眼");
            String userName = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID();
            doorbellHttp.login(userName);
        }
        doorbellHttp.equesGetDevicePirInfo(uid);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_doorbell_setting, container, false);
        showBackBtn(true);
        container.addView(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onDisconnect(int result) {
        Log.e("Stone", "onDisconnect(DoorbellSettingFragment.java:93)-->>" + result);
    }

    @Override
    public void onPingPong(int result) {
        Log.e("Stone", "onPingPong(DoorbellSettingFragment.java:98)-->>" + result);

    }

    @Override
    public void onMeaasgeResponse(JSONObject json) {
        // Does not touch views itself; posting to mHandler moves the reply handling into
        // handleMessage on the handler's thread.
        Log.e("Stone", "onMeaasgeResponse(DoorbellSettingFragment.java:104)-->>" + json.toString());
        Message msg = new Message();
        msg.obj = json;
        msg.what = HANDLER_WAHT_MSGRESP;
        mHandler.sendMessage(msg);

    }

    /**
     * Built with no Looper argument, so messages run on the looper of the thread that created the
     * fragment, where view updates are made.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WAHT_MSGRESP:
                    JSONObject body = (JSONObject) msg.obj;

                    // The reply's "method" string selects the branch, and replies with other
                    // methods are ignored.
                    String method = body.optString("method");
                    if ("alarm_enable_result".equals(method)) {
                        int result = body.optInt("result");
                        Log.e("Stone", "handleMessage(DoorbellSettingFragment.java:77)-->>人体侦测：" + result);
                        settingDialog.dismiss();
                        settingTask.cancel();
                        settingTimer.cancel();
                        // Result 1 means success; otherwise the switch is flipped back to its
                        // state before the tap, for example turned on, reply 0, back to off.
                        if (result == 1) {
                            ToastUtil.showMessage(getActivity(), "设置成功");
                        } else {
                            ToastUtil.showMessage(getActivity(), "设置失败");
                            // The listener is detached around the revert so undoing the change
                            // does not call onCheckedChanged and send another request.
                            mSwitchPirEnabl.setOnCheckedChangeListener(null);
                            mSwitchPirEnabl.setChecked(mSwitchPirEnabl.isChecked() ? false : true);
                            mSwitchPirEnabl.setOnCheckedChangeListener(DoorbellSettingFragment.this);
                        }
                    } else if ("restart_device_result".equals(method)) {
                        int result = body.optInt("result");
                        Log.e("Stone", "handleMessage(DoorbellSettingFragment.java:89)-->>设备重启结果：" + result);
                        settingDialog.dismiss();
                        settingTask.cancel();
                        settingTimer.cancel();
                        if (result == 1) {
                            ToastUtil.showMessage(getActivity(), "设置成功");
                        } else {
                            ToastUtil.showMessage(getActivity(), "设置失败");
                        }
                        // Only the restart flag is cleared here; the upgrade and alarm-mode flags
                        // are handled by their own replies.
                        isPressed = false;
                    } else if ("devst".equals(method)) {
                        int status = body.optInt("status");
                        // A status of 0 makes the switch and the three rows show the offline toast
                        // instead of sending anything.
                        deviceStatus = status;
                    } else if ("upgrade_result".equals(method)) {
                        Log.e("Stone", "handleMessage(DoorbellSettingFragment.java:97)-->>更新返回");
                        int result = body.optInt("result");
                        settingDialog.dismiss();
                        settingTask.cancel();
                        settingTimer.cancel();
                        Log.e("Stone", "handleMessage(DoorbellSettingFragment.java:99)-->>返回结果：" + result);
                        // Result codes 0 to 4 each map to a toast; other codes show nothing, but
                        // isPressedUp is still cleared below.
                        switch (result){
                            case 0:
                                ToastUtil.showMessage(getActivity(), "更新失败");
                                break;
                            case 1:
                                ToastUtil.showMessage(getActivity(), "开始更新");
                                break;
                            case 2:
                                ToastUtil.showMessage(getActivity(), "正在更新");
                                break;
                            case 3:
                                ToastUtil.showMessage(getActivity(), "电量不足");
                                break;
                            case 4:
                                ToastUtil.showMessage(getActivity(), "存储空间不足");
                                break;
                            default:
                                break;
                        }
                        isPressedUp = false;
                    } else if ("alarm_get_result".equals(method)) {
                        Log.e("Stone", "handleMessage(DoorbellSettingFragment.java:147)-->>dddddddddddd");
                        // Refreshes the cached parameters from the device, then shows the label
                        // for the received format.
                        parsePir(body);
                        setPirTpye(format,captureNum);
                    } else if ("alarm_set_result".equals(method)) {
                        // The label was already changed when the option was picked, so this branch
                        // only refreshes the cache, which updates format and so the option
                        // preselected next time the picker opens.
                        parsePir(body);
                        settingDialog.dismiss();
                        settingTask.cancel();
                        settingTimer.cancel();
                        isSetting = false;
                    }
                    break;
                case SETTING_TIME_OUT:
                    Log.e("Stone", "handleMessage(DoorbellSettingFragment.java:147)-->>超时处理");
                    // The timeout does not know which request it belongs to, so it clears all
                    // three flags; the TimerTask has already run its single execution.
                    ToastUtil.showMessage(getActivity(), "设置超时");
                    isPressed = false;
                    isPressedUp = false;
                    isSetting = false;
                    settingDialog.dismiss();
                    break;
            }
        }
    };

    private void initView(View view) {
        titleTextV.setText(label);
        // Finds the switch, rows and labels in the inflated layout; tv1 to tv4 get the FontUtil
        // typeface.
        mSwitchPirEnabl = (SwitchCompat) view.findViewById(R.id.switch_button);
        llRestart = (LinearLayout) view.findViewById(R.id.ll_restart_setting);
        rlUpgrade = (RelativeLayout) view.findViewById(R.id.rl_upgrade_setting);
        rlPir = (RelativeLayout) view.findViewById(R.id.rl_pir_setting);
        tvVersions = (TextView) view.findViewById(R.id.tv_versions);
        tvPirType = (TextView) view.findViewById(R.id.tv_rip_type);

        TextView tv1 = (TextView) view.findViewById(R.id.tv_font_restart_more);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_font_upgrade_more);
        TextView tv3 = (TextView) view.findViewById(R.id.tv_font_pir_more);
        TextView tv4 = (TextView) view.findViewById(R.id.tv_font_alarm_setting);

        TextView tv5 = (TextView) view.findViewById(R.id.tv_font_restart_setting);
        TextView tv6 = (TextView) view.findViewById(R.id.tv_font_upgrade_setting);
        TextView tv7 = (TextView) view.findViewById(R.id.tv_font_pir_setting);
        // tv5 and tv6 get their glyph and color from the "number" icon entry, while tv7 only gets
        // the icon typeface.
        tv5.setTypeface(TypefaceUtil.getFontTypeface());
        tv5.setText(fontUtil.getIcon(fontUtil.getMyGWIcon("number").getNews_image()));
        tv5.setTextColor(fontUtil.getColor(fontUtil.getMyGWIcon("number").getDef_color()));
        tv6.setTypeface(TypefaceUtil.getFontTypeface());
        tv6.setText(fontUtil.getIcon(fontUtil.getMyGWIcon("number").getNews_image()));
        tv6.setTextColor(fontUtil.getColor(fontUtil.getMyGWIcon("number").getDef_color()));
        tv7.setTypeface(TypefaceUtil.getFontTypeface());

        tv1.setTypeface(typeface);
        tv2.setTypeface(typeface);
        tv3.setTypeface(typeface);
        tv4.setTypeface(typeface);

        llRestart.setOnClickListener(this);
        rlUpgrade.setOnClickListener(this);
        rlPir.setOnClickListener(this);

        // The checked state is set before the listener is attached below, so the initial value
        // does not send a request.
        if (alarmEnable == 1){
            mSwitchPirEnabl.setChecked(true);
        } else {
            mSwitchPirEnabl.setChecked(false);
        }

        // Only the three known states change the text, and the same strings drive the upgrade
        // click below.
        switch (remoteupg) {
            case "0":
                tvVersions.setText("当前已是最新版本");
                break;
            case "1":
                tvVersions.setText("需要升级版本");
                break;
            case "2":
                tvVersions.setText("已有新版本，可以更新");
                break;
        }
        mSwitchPirEnabl.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // When offline the switch is put back to its previous state and no request is sent.
        if (deviceStatus == 0) {
            ToastUtil.showMessage(getActivity(), "设备已离线");
            mSwitchPirEnabl.setChecked(b ? false : true);
        } else {
            // The dialog is shown here because setting with type 0 does not show it itself.
            settingDialog.show();
            settingDialog.setProgressName("加载中...");
            if (b){
                // Type 0 sends value 1 to enable detection and 0 to disable it.
                setting(uid, 0, 1);
            } else {
                setting(uid, 0, 0);
            }
        }
    }

    @Override
    public boolean onPressBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_restart_setting:
                // Taps while a restart is pending are ignored, and offline devices only get a
                // toast.
                if (!isPressed) {
                    if (deviceStatus == 0) {
                        ToastUtil.showMessage(getActivity(), "设备已离线");
                    } else {
                        setting(uid, 1, 0);
                    }
                }
                break;
            case R.id.rl_pir_setting:
                // The alarm-mode picker opens only with no pending alarm-mode request, the device
                // online and detection switched on.
                if (!isSetting) {
                    if (deviceStatus == 0) {
                        ToastUtil.showMessage(getActivity(), "设备已离线");
                    } else if (!mSwitchPirEnabl.isChecked()){
                        ToastUtil.showMessage(getActivity(), "开启侦测后再设置");
                    } else {
                        List<String> list = getDatas(R.array.pir_type);
                        showPickerView(list, "报警模式");
                    }
                }

                break;
            case R.id.rl_upgrade_setting:
                if (!isPressedUp) {
                    if (deviceStatus == 0) {
                        ToastUtil.showMessage(getActivity(), "设备已离线");
                    } else {
                        // State "0" only reports that no update is needed; "1" and "2" both go to
                        // the upgrade confirmation.
                        switch (remoteupg) {
                            case "0":
                                ToastUtil.showMessage(getActivity(), "当前已是最新版本");
                                break;
                            case "1":
                            case "2":
                                setting(uid, 2, 0);
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设置界面
     */
    private void setting(final String uid, int type, int value) {
        // Type picks the action: 1 restarts after a confirmation, 0 sets detection to value with
        // no confirmation, 2 upgrades after a confirmation; value is used only by type 0.
        if (type == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("远程重启");
            builder.setMessage("确定重启远程门铃");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // On confirm the request is sent, the restart flag is set, the progress dialog
                    // shown and the timeout started; cancel only closes the confirmation.
                    doorbellHttp.equesRestartDevice(uid);
                    settingDialog.setProgressName("设备重启中...");
                    isPressed = true;
                    dialog.dismiss();
                    settingDialog.show();
                    settingTimeOut(settingTimeOut);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (type == 0) {
            doorbellHttp.equesSetPirEnable(uid, value);
            // No flag is set for the detection toggle, so only the dialog and the timeout track
            // this request.
            settingTimeOut(settingTimeOut);
        } else if (type == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("远程升级门铃系统");
            builder.setMessage("确定远程升级门铃");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Same sequence as the restart confirm, but it sets isPressedUp, which the
                    // upgrade reply and the timeout clear.
                    doorbellHttp.equesUpgradeDevice(uid);
                    settingDialog.setProgressName("通知更新中...");
                    isPressedUp = true;
                    dialog.dismiss();
                    settingDialog.show();
                    settingTimeOut(settingTimeOut);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 设置超时处理任务
     *
     * @param timeOut
     */
    private void settingTimeOut(long timeOut) {
        // Each call replaces settingTimer and settingTask with new objects, so reply handlers and
        // the dialog cancel act on the most recent timeout.
        settingTimer = new Timer();
        settingTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own thread, so it only posts SETTING_TIME_OUT to
                // mHandler and leaves the UI work to handleMessage.
                Message message = new Message();
                message.what = SETTING_TIME_OUT;
                mHandler.sendMessage(message);
            }
        };
        settingTimer.schedule(settingTask, timeOut);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after a first request, hence the null check before cancelling.
        if (settingTimer != null) {
            settingTimer.cancel();
        }
    }


    private void setPirTpye(int format, int capture_num) {
        // Format 0 shows photo and 1 shows video; other values leave the label unchanged.
        if (format == 0) {
            tvPirType.setText("拍照");
        } else if (format == 1) {
            tvPirType.setText("录像");
        }
    }

    private void showPickerView(final List<String> options1Items, String title) {
        pickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int optbion2, int options3, View view) {
                // A request is sent only when the chosen index differs from the cached format; for
                // example, with format 0 and index 1 picked, the label changes and the request
                // carries format 1 with the other cached values.
                if (format != options1) {
                    tvPirType.setText(options1Items.get(options1));
                    isSetting = true;
                    settingDialog.setProgressName("加载中...");
                    settingDialog.show();
                    doorbellHttp.equesSetDevicePirInfo(uid, senseTime, senseSensitivity, ringtone, volume, captureNum, options1);
                    settingTimeOut(settingTimeOut);
                }

            }
        }).setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pickerView.setPicker(options1Items);
        // Preselects the row matching the cached format, so the current mode is highlighted when
        // the picker opens.
        pickerView.setSelectOptions(format);
        pickerView.show();
    }

    private List<String> getDatas(@ArrayRes int id) {
        // Loads the picker rows from a string array resource and returns them as a mutable list.
        String[] strings = getResources().getStringArray(id);
        return changeDatas(strings);
    }

    private List<String> changeDatas(String[] strings) {
        // Copies the array element by element into a new ArrayList in the same order; an empty
        // array gives an empty list.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
        }
        return list;
    }

    private void parsePir(JSONObject body) {
        // optInt returns the fallback when a key is missing or not numeric, so a reply without
        // "volume" resets volume to 5 rather than keeping the earlier value.
        senseTime = body.optInt("sense_time", 5);
        senseSensitivity = body.optInt("sense_sensitivity", 1);
        ringtone = body.optInt("ringtone", 3);
        volume = body.optInt("volume", 5);
        captureNum = body.optInt("capture_num", 3);
        format = body.optInt("format", 0);

    }
}
