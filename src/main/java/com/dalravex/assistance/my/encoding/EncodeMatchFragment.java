/*
 * Lets the user step through the remote models matched for a brand and device type, fetch each
 * model's infrared codes, send its power or on code to the device to test it, and carry the chosen
 * model forward. onStart loads the model list on a pool thread. Each match() call moves a wrapping
 * cursor and starts a thread that asks getEncoding for the codes first and falls back to
 * YkanHttp.getRemoteDetails, saving what that returns. Results arrive as messages to the handler,
 * which fills map_cmd and then calls actionMessage. The arguments bundle is written throughout and
 * is passed to the next screen on save.
 */
package com.dalravex.assistance.my.encoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ThreadPoolUtil;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.httphelper.YkanHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.yaokanbean.RemoteDetailsBean;
import com.dalravex.assistance_core.yaokanbean.RemoteMatchedBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncodeMatchFragment extends BaseTitleFragment {
    @BindView(R.id.ib_previous)
    ImageButton ibPrevious;
    @BindView(R.id.ib_next)
    ImageButton ibNext;
    @BindView(R.id.btn_save)
    Button btnSave;
    private ProgressBarDialog progress;

    private ThreadPoolUtil.ThreadPoolProxy threadPoolProxy;
    /**
     * Message codes for the handler. GET_DEVICE_MODEL carries the model list, GET_ENCODE a ready
     * code map, SKIP_TARGET a raw rc_command JSON string, and FAIL_ENCODE nothing.
     */
    private static final int GET_DEVICE_MODEL = 0;
    private static final int GET_ENCODE = 1;
    private static final int SKIP_TARGET = 2;
    private static final int FAIL_ENCODE = 3;
    /**
     * Holds the fragment arguments. It is read for brand_id, type_id, type_name, brand_name and
     * uuid, gains cmdStr, cmd, model_rmodel and model_rid along the way, and is passed on as-is on
     * save.
     */
    private Bundle bundle;
    @BindView(R.id.btn_match)
    Button btnMatch;
    /**
     * Becomes true once the handler has received any code set, and nothing resets it. It gates the
     * save button, which also guarantees that cur_position has been set by match().
     */
    private boolean match;
    private List<RemoteMatchedBean.RemoteMatched> list_device_model;
    /**
     * Codes of the model currently under test, keyed by command name such as power, on, ext_code,
     * code_type and sub_type. It is replaced whole for each model.
     */
    private Map<String, CodeBean> map_cmd;
    private String cur_cmdStr;
    /**
     * A value of -1 means no model has been shown yet. The first "next" moves it to 0, and the
     * first "previous" moves it to -2, which wraps to the last index.
     */
    private int cur_position = -1;
    private Unbinder unbinder;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_warn)
    TextView tvWarn;
    private boolean matchLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading work runs on a shared pool. The per-model code lookups in decode(String, String,
        // String, String) use their own threads instead.
        threadPoolProxy = ThreadPoolUtil.getDownloadPool();
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        // Not cancelable, so the dialog stays up until a handler message arrives. Every message
        // type dismisses it.
        progress.setCancelable(false);
        bundle = getArguments();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.encode_match_fragment, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("逐个匹配");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is reloaded on every onStart, including when returning from the next screen.
        // cur_position is kept across reloads.
        initData();
    }

    private void initData() {
        progress.show();
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // Asks for remotes matching the brand and type ids from the arguments. The handler
                // receives the result even when it is null.
                RemoteMatchedBean device_model = YkanHttp.getInstance().getModelRemoteMatched(bundle.getInt("brand_id"), bundle.getInt("type_id"), "", 2, 0);
                Message message = handler.obtainMessage();
                message.what = GET_DEVICE_MODEL;
                message.obj = device_model;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Has two modes. With a JSON string, it rebuilds map_cmd from it, where each top-level value
     * is re-serialised and parsed as a CodeBean, and stores the raw string as cmdStr. With null,
     * it keeps the map_cmd already set and stores it in the bundle as cmd. Either way it returns
     * the test code for the device type: power for type ids 1, 2 and 10, on for 7, and an empty
     * string otherwise.
     */
    private String decode(String cmdStr) {
        if (cmdStr != null) {
            map_cmd = new HashMap<>();
            bundle.putString("cmdStr", cmdStr);
            JSONObject jsonObject = (JSONObject) JSON.parseObject(cmdStr);
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                String json = "" + entry.getValue();
                CodeBean codeBean = JSON.parseObject(json, CodeBean.class);
                map_cmd.put(entry.getKey(), codeBean);
            }
        } else {
            if (map_cmd != null) {
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(map_cmd);
                bundle.putSerializable("cmd", serializableMap);
            }
        }
        String cmd = "";
        switch (bundle.getInt("type_id")) {
            case 1:
            case 2:
            case 10:
                cmd = queryValue("power");
                break;
            case 7:
                cmd = queryValue("on");
                break;
        }
        return cmd;
    }

    private String queryValue(String key) {
        // Returns an empty string when no map is loaded or the key is absent, so callers never
        // receive null.
        return map_cmd != null && map_cmd.get(key) != null ? map_cmd.get(key).getSrc() : "";
    }

    private void match(boolean isPrevious) {
        if (!matchLoading) {
            // Does nothing until the model list has loaded with at least one entry.
            if (list_device_model != null && list_device_model.size() != 0) {
                matchLoading = true;
                if (isPrevious) {
                    cur_position--;
                } else {
                    cur_position++;
                }
                // Wraps at both ends. With 3 models, "next" from index 2 goes to 3 and is reset to
                // 0, and "previous" from 0 goes to -1 and is set to 2.
                if (cur_position < 0) cur_position = list_device_model.size() - 1;
                if (cur_position > list_device_model.size() - 1) cur_position = 0;
                Log.e("EncodeMatchFragment", "当前的position:" + cur_position);
                RemoteMatchedBean.RemoteMatched remoteMatched = list_device_model.get(cur_position);
                String model_id = remoteMatched.getRid();
                // The counter is 1-based, so index 0 of 3 shows "(1/3)".
                tvNum.setText("(" + (cur_position + 1) + "/" + list_device_model.size() + ")");
                tvDevice.setText(bundle.getString("type_name") + "_" + bundle.getString("brand_name") + "_" + remoteMatched.getRmodel());
                decode(bundle.getString("type_name"), bundle.getString("brand_name"), remoteMatched.getBe_rmodel(), remoteMatched.getRid());
                // The flag is cleared before the lookup thread finishes, so it only covers this
                // synchronous block.
                matchLoading = false;
            }
        }
    }

    /**
     * The lookup key is type_name_brand_name_model, built from the model's be_rmodel. The same key
     * is used when saving codes fetched from the remote-details service, so a later lookup of that
     * model can return them through getEncoding.
     */
    private void decode(String type_name, String brand_name, String model_rmodel, String model_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //从自己的服务器查询编码
                Map<String, CodeBean> map = getEncoding(type_name + "_" + brand_name + "_" + model_rmodel);
                if (map != null) {
                    Log.e("EncodeModelFragment", "EncodeMatchFragment:从自己服务器获取到编码");
                    Message message = handler.obtainMessage();
                    message.what = GET_ENCODE;
                    message.obj = map;
                    handler.sendMessage(message);
                } else {
                    //从红外库服务器获取编码
                    RemoteDetailsBean device_model = YkanHttp.getInstance().getRemoteDetails(model_id, 0);
                    if (device_model == null) {
                        ToastUtil.showMessage("获取遥控器编码失败");
                        Message message = handler.obtainMessage();
                        message.what = FAIL_ENCODE;
                        handler.sendMessage(message);
                        progress.dismiss();
                    } else {
                        // Code 10004 is treated as a failure like a null response. The uuid is
                        // also sent to getEcodeUuid along with the user's token.
                        if (10004 == device_model.getCode()) {
                            ToastUtil.showMessage("获取遥控器编码失败");
                            Log.e("EncodeModelFragment", device_model.getError());
                            Log.e("EncodeModelFragment", "传入的uuid：" + bundle.getString("uuid"));
                            LoginHttp.getInstance().getEcodeUuid(bundle.getString("uuid"), AppContext.getZytInfo().getUserToken());
                            Message message = handler.obtainMessage();
                            message.what = FAIL_ENCODE;
                            handler.sendMessage(message);
                            progress.dismiss();
                        } else {
                            String rc_command = device_model.getRc_command();
                            LogUtil.e("rc_command", rc_command);
                            Log.e("EncodeModelFragment", "EncodeMatchFragment:从红外编码库服务器获取到编码");
                            // The fetched commands are stored before the handler is notified, so
                            // the save does not wait on the UI.
                            saveCmdStr(type_name + "_" + brand_name + "_" + model_rmodel, rc_command);
                            Message message = handler.obtainMessage();
                            message.what = SKIP_TARGET;
                            message.obj = rc_command;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends the loading state, whether the result succeeded or failed.
            progress.dismiss();
            switch (msg.what) {
                case GET_DEVICE_MODEL:
                    RemoteMatchedBean remoteMatchedBean = (RemoteMatchedBean) msg.obj;
                    if (remoteMatchedBean == null) {
                        ToastUtil.showMessage("未找到支持的型号");
                        // getFragmentManager can be null if the fragment is no longer attached
                        // when the reply arrives.
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                        return;
                    }
                    list_device_model = remoteMatchedBean.getRs();
                    if (list_device_model != null && list_device_model.size() != 0) {
                        // Auto matching only makes sense with more than one candidate, so the
                        // button is hidden otherwise.
                        if (list_device_model.size() > 1) {
                            btnMatch.setVisibility(View.VISIBLE);
                        } else {
                            btnMatch.setVisibility(View.INVISIBLE);
                        }
                        tvDevice.setText(bundle.getString("type_name") + "_" + bundle.getString("brand_name"));
                    }
                    break;
                case GET_ENCODE:
                    match = true;
                    map_cmd = (Map<String, CodeBean>) msg.obj;
                    // map_cmd is assigned before decode(null) because that call reads it to store
                    // it in the bundle and to choose the test code.
                    String cmdEncode = decode(null);
                    actionMessage(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD, cmdEncode);
                    break;
                case SKIP_TARGET:
                    match = true;
                    String rc_command = msg.obj.toString();
                    String cmd = decode(rc_command);
                    actionMessage(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD, cmd);
                    break;
                case FAIL_ENCODE:
                    // Stops auto stepping before leaving. The pop with flag 0 returns to the
                    // EncodeSettingFragment entry and keeps it on the stack.
                    stopRunnable();
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack(EncodeSettingFragment.class.getName(), 0);
                    }
                    break;
            }
        }
    };

    private void actionMessage(HA_CMDID_E cmd, String cmd_val) {
        // An empty code, such as from a type id other than 1, 2, 7 or 10 or a missing key, sends
        // nothing.
        if (cmd_val.isEmpty()) return;
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(cmd);
        attributeMap.setEqName("0");
        //获得红外编码
        String codeModel = queryValue("ext_code");
        String codeType = queryValue("code_type");
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        // For the custom code type the ext_code prefix is dropped and an empty device id is set.
        // Otherwise the value is ext_code followed by the test code, so X and Y give XY.
        if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {
            codeModel = "";
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, "");
        }
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, codeModel + cmd_val);
        // This replaces the command id passed in, so the message goes out with
        // HA_CMDID_AIRBOX_CTRL.
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_AIRBOX_CTRL);
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        LogUtil.e("actionMessage", "发送消息：" + pm.toXml());
        AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(pm);
    }

    @OnClick({R.id.ib_previous, R.id.ib_next, R.id.btn_save, R.id.btn_match})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_previous:
                match(true);
                break;
            case R.id.ib_next:
                match(false);
                break;
            case R.id.btn_save:
                // Saving needs a tested model and no running auto loop, so cur_position cannot
                // change underneath the save.
                if (!match) {
                    ToastUtil.showMessage("请先进行匹配");
                    return;
                }
                if (auto) {
                    ToastUtil.showMessageLong(getActivity(), "请先停止自动匹配");
                    return;
                }
                if (list_device_model == null || list_device_model.size() == 0) return;
                Log.e("EncodeMatchFragment", "保存前position:" + cur_position);
                bundle.putString("model_rmodel", list_device_model.get(cur_position).getRmodel());
                bundle.putString("model_rid", list_device_model.get(cur_position).getRid());
                Log.e("EncodeMatchFragment", "保存时position:" + cur_position);
                // The next screen depends on the type id: 1 and 10 go to the TV box screen, 2 to
                // the TV screen and 7 to the air screen. Any other type id does not navigate.
                switch (bundle.getInt("type_id")) {
                    case 1:
                    case 10:
                        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeTVboxFragment.class.getName(), bundle);
                        break;
                    case 2:
                        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeTVFragment.class.getName(), bundle);
                        break;
                    case 7:
                        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeAirFragment.class.getName(), bundle);
                        break;
                }
                break;
            case R.id.btn_match:
                autoMatch();
                break;
        }
    }

    private void saveCmdStr(String type, String rc_command) {
        Log.e("EncodeMatchFragment", "正在保存到自己的服务器");
        LoginHttp.getInstance().saveEncoding(type, rc_command, AppContext.getZytInfo().getUserToken());
    }

    private boolean auto;

    /**
     * Toggles auto stepping. The first step comes after 2 seconds and each later one 4 seconds
     * after the previous. The manual arrows are disabled while it runs.
     */
    private void autoMatch() {
        if (!auto) {
            handler.postDelayed(runnable, 2000);
            auto = true;
            ibNext.setEnabled(false);
            ibPrevious.setEnabled(false);
            btnMatch.setText("停止");
        } else {
            stopRunnable();
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            match(false);
            // Re-posts itself so the loop continues until stopRunnable removes it.
            handler.postDelayed(this, 4000);
        }
    };

    private void stopRunnable() {
        // Guarded so that a call when auto mode is off leaves the buttons and label untouched.
        if (auto) {
            handler.removeCallbacks(runnable);
            auto = false;
            ibNext.setEnabled(true);
            ibPrevious.setEnabled(true);
            btnMatch.setText("自动");
        }
    }

    @Override
    public void back() {
        // Stops the loop first so that no further steps are scheduled after the fragment is
        // popped.
        stopRunnable();
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings made in addView.
        unbinder.unbind();
    }


}
