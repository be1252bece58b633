/*
 * Shows an infrared TV remote for one device and turns each button press into a control request.
 * onCreate creates a handler on the current looper, then starts a worker thread that fetches a
 * key-to-CodeBean map for the device's extfield and posts it back, where the handler stores it in
 * map_cmd. Each click turns the button id into a key name, queryValue turns that into a code, and
 * actionMessage adds the map's ext_code, code_type and sub_type entries to a ProtocolMessage and
 * passes it to action. Until the map arrives every lookup gives an empty string, so presses send
 * nothing.
 */
package com.dalravex.assistance.control.devices.encodedevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.control.devices.AbstraceEqtFragment;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EncodeTVFragment extends AbstraceEqtFragment implements View.OnClickListener {

    /**
     * Holds every button wired in initView, in the order their ids are listed there.
     */
    private List<ImageButton> buttons;
    private DBManager mDBManager;
    private final int GET_TV_ENCODE = 0;
    private Handler handler;
    /**
     * Key name to code entry, assigned only by TvcodeHandler; it stays null until the fetch
     * started in getCode is delivered, and queryValue treats null as having no codes.
     */
    private Map<String, CodeBean> map_cmd;
    /**
     * Alternative key names for queryValueFor; the first one with a non-empty code is used.
     */
    private String[] arraysKeysChannel = new String[]{"ch+", "ch "};
    private String[] arraysKeysAirVoice = new String[]{"vol+", "vol "};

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

    /**
     * Set from the device entity in onCreate before addView runs, so it must not be null when
     * addView calls length() on it.
     */
    private String extfield = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        getDevicesEntity().getUuid();
        getDevicesEntity().getGateway_uuid();
        extfield = getDevicesEntity().getExtfield();
        // Created before getCode starts its thread so the worker has a handler to post to; binding
        // it to this looper means map_cmd is written on the same thread that handles clicks.
        handler = new TvcodeHandler(Looper.myLooper());
        getCode();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = null;
        if (extfield.length() != 0) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_infrared_tv, container, false);
        } else {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_infrared_tv, container, false);
        }
        titleTextV.setText(getDevicesEntity().getLabel());
        initView(viewGroup);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    /**
     * Every id listed must exist in the inflated layout and be an ImageButton, otherwise
     * findViewById returns null or the cast fails and this throws.
     */
    private void initView(final ViewGroup viewGroup) {
        ArrayList<Integer> views = new ArrayList<>();
        views.add(R.id.tv_mute);
        views.add(R.id.tv_on_off);
        views.add(R.id.tv_channel_increase);
        views.add(R.id.tv_channel_decrease);
        views.add(R.id.tv_ok);
        views.add(R.id.tv_command_up);
        views.add(R.id.tv_command_left);
        views.add(R.id.tv_command_down);
        views.add(R.id.tv_command_right);
        views.add(R.id.tv_voice_increase);
        views.add(R.id.tv_voice_decrease);
        views.add(R.id.tv_one);
        views.add(R.id.tv_two);
        views.add(R.id.tv_three);
        views.add(R.id.tv_four);
        views.add(R.id.tv_five);
        views.add(R.id.tv_six);
        views.add(R.id.tv_seven);
        views.add(R.id.tv_eight);
        views.add(R.id.tv_nine);
        views.add(R.id.tv_menu);
        views.add(R.id.tv_zero);
        views.add(R.id.tv_back);
        buttons = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            ImageButton img_btn = (ImageButton) viewGroup.findViewById(views.get(i));
            img_btn.setOnClickListener(this);
            buttons.add(img_btn);
        }
    }

    /**
     * Maps the pressed button to the key name used in the fetched map, e.g. tv_on_off to "power"
     * and tv_channel_decrease to "ch-". An unknown id, a missing key or a map not yet loaded all
     * leave value empty, and the check below then drops the press.
     */
    @Override
    public void onClick(View view) {
        String value = "";
        switch (view.getId()) {
            case R.id.tv_back:
                value = queryValue("back");
                break;
            case R.id.tv_channel_decrease:
                value = queryValue("ch-");
                break;
            case R.id.tv_channel_increase:
                value = queryValue("ch+");
                break;
            case R.id.tv_command_down:
                value = queryValue("down");
                break;
            case R.id.tv_command_left:
                value = queryValue("left");
                break;
            case R.id.tv_command_right:
                value = queryValue("right");
                break;
            case R.id.tv_command_up:
                value = queryValue("up");
                break;
            case R.id.tv_eight:
                value = queryValue("8");
                break;
            case R.id.tv_five:
                value = queryValue("5");
                break;
            case R.id.tv_four:
                value = queryValue("4");
                break;
            case R.id.tv_menu:
                value = queryValue("menu");
                break;
            case R.id.tv_mute:
                value = queryValue("mute");
                break;
            case R.id.tv_nine:
                value = queryValue("9");
                break;
            case R.id.tv_ok:
                value = queryValue("ok");
                break;
            case R.id.tv_on_off:
                value = queryValue("power");
                break;
            case R.id.tv_one:
                value = queryValue("1");
                break;
            case R.id.tv_seven:
                value = queryValue("7");
                break;
            case R.id.tv_six:
                value = queryValue("6");
                break;
            case R.id.tv_three:
                value = queryValue("3");
                break;
            case R.id.tv_two:
                value = queryValue("2");
                break;
            case R.id.tv_voice_decrease:
                value = queryValue("vol-");
                break;
            case R.id.tv_voice_increase:
                value = queryValue("vol+");
                break;
            case R.id.tv_zero:
                value = queryValue("0");
                break;
        }
        if (!TextUtils.isEmpty(value))
            actionMessage(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD, value);
    }

    /**
     * Builds one request for a key code. With ext_code holding "A" and the key's code "B", the
     * infrared command becomes "AB"; when code_type converts to HA_ATTRID_INFRARED_CODE_CUSTOM the
     * prefix is cleared, giving "B", and the device id attribute is filled from extfield instead.
     */
    private void actionMessage(HA_CMDID_E cmd, String cmd_val) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(cmd);
        attributeMap.setEqName(getDevicesEntity().getName());
        String codeModel = queryValue("ext_code");
        String codeType = queryValue("code_type");
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {
            codeModel = "";
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, getDevicesEntity().getExtfield());
        }
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, codeModel + cmd_val);
        // HA_CMDID_AIRBOX_CTRL is set after the caller's cmd, so if setCmdId replaces the earlier
        // value this later call decides the command id sent.
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_AIRBOX_CTRL);
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        action(pm);
    }

    /**
     * Returns the src of the entry for key, or "" when the map is not loaded yet or has no such
     * key; callers treat "" as nothing to send.
     */
    private String queryValue(String key) {
        return map_cmd != null ? (map_cmd.get(key) != null ? map_cmd.get(key).getSrc() : "") : "";
    }

    /**
     * Tries the first keysNum keys in order and returns the first non-empty code, or "" if none
     * has one; with arraysKeysChannel and keysNum 2, "ch " is tried only when "ch+" gives "".
     * keysNum must not exceed the array length.
     */
    private String queryValueFor(String[] arraysKeys, int keysNum) {
        String cmd = "";
        for (int i = 0; i < keysNum; i++) {
            cmd = queryValue(arraysKeys[i]);
            if (!"".equals(cmd))
                break;
        }
        return cmd;
    }

    /**
     * Fetches the map on a new thread and hands it to the handler, so the field is only assigned
     * on the handler's looper. A null result is passed along unchanged and keeps queryValue
     * returning "".
     */
    private void getCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, CodeBean> map_cmd = LoginHttp.getInstance().getEncoding(getDevicesEntity().getExtfield(), AppContext.getZytInfo().getUserToken());
                LogUtil.e("device_label", "" + getDevicesEntity().getExtfield());
                Message msg = handler.obtainMessage();
                msg.obj = map_cmd;
                msg.what = GET_TV_ENCODE;
                handler.sendMessage(msg);
            }
        }).start();
    }

    //handler接受子线程消息
    class TvcodeHandler extends Handler {

        public TvcodeHandler(Looper myLooper) {
            super(myLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_TV_ENCODE:
                    // Replaces the whole map in one assignment; presses handled before this point
                    // found no codes.
                    map_cmd = (Map<String, CodeBean>) msg.obj;
                    break;
            }
        }
    }

}
