/*
 * Lets the user try an infrared TV code set before saving it. The arguments bundle supplies a map
 * from key names to CodeBean entries. Each remote button looks up its key and sends that entry's
 * src as an infrared request through the shared message manager. The title bar's add button passes
 * the same bundle on to EncodeSaveFragment. The bundle is read in onCreate and the key map is
 * rebuilt in onStart, so clicks before the first onStart find no map and send nothing.
 */
package com.dalravex.assistance.my.encoding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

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
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.MessageDialog;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncodeTVFragment extends BaseTitleFragment implements View.OnClickListener {

    private List<ImageButton> buttons;
    private Bundle bundle;
    /**
     * Holds remote key names such as power, vol+ or 0, plus the ext_code, code_type and sub_type
     * entries that actionMessage reads; null until the first onStart.
     */
    private Map<String, CodeBean> map_cmd;//存放编码库数据
    private MessageDialog msgDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgDialog = new MessageDialog(getActivity());
        // Read by addView, initCode and the add button, which hands this same object to
        // EncodeSaveFragment.
        bundle = getArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on every start; onClick and actionMessage see it only through queryValue.
        initCode();
    }

    private void initCode() {
        map_cmd = new HashMap<>();
        // A ready map under cmd wins and replaces the empty HashMap outright.
        SerializableMap map = (SerializableMap) bundle.get("cmd");
        if (map != null) {
            map_cmd = map.getMap();
        } else {
            // Otherwise cmdStr must be a JSON object whose values are objects; each value is
            // turned back into text by concatenation and parsed on its own into a CodeBean under
            // the same key.
            String cmdStr = bundle.getString("cmdStr");
            JSONObject jsonObject = JSON.parseObject(cmdStr);
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                String json = "" + entry.getValue();
                CodeBean codeBean = JSON.parseObject(json, CodeBean.class);
                map_cmd.put(entry.getKey(), codeBean);
            }
        }
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_infrared_tv, container);
        // Joins type, brand and model with underscores, e.g. TV_Acme_M1; a missing bundle key
        // prints as null through string concatenation.
        titleTextV.setText(bundle.getString("type_name") + "_" + bundle.getString("brand_name") + "_" + bundle.getString("model_rmodel"));
        initView(viewGroup);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setText("添加");
        label_settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the save screen into fl_content_mine on the back stack with this bundle,
                // so the code data and names go with it.
                UIHelper.addFragmentToBack(getActivity(),R.id.fl_content_mine, EncodeSaveFragment.class.getName(),bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the prompt to test each button and then tap add, or else pick
        // another model, appears again whenever this screen returns to the front.
        msgDialog.show("请依次校验每个按钮功能,确认成功后点击右上角添加。否则请选择其他型号进行校验。", false);
    }

    /**
     * Each listed id must exist in the inflated layout as an ImageButton, or the cast or
     * setOnClickListener fails.
     */
    private void initView(ViewGroup viewGroup) {
        List<Integer> views = new ArrayList<>();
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

    @Override
    public void onClick(View v) {
        String value = "";
        switch (v.getId()) {
            case R.id.tv_mute:
                value = queryValue("mute");
                break;
            case R.id.tv_on_off:
                value = queryValue("power");
                break;
            case R.id.tv_channel_increase:
                value = queryValue("ch+");
                break;
            case R.id.tv_channel_decrease:
                value = queryValue("ch-");
                break;
            case R.id.tv_ok:
                value = queryValue("ok");
                break;
            case R.id.tv_command_up:
                value = queryValue("up");
                break;
            case R.id.tv_command_left:
                value = queryValue("left");
                break;
            case R.id.tv_command_down:
                value = queryValue("down");
                break;
            case R.id.tv_command_right:
                value = queryValue("right");
                break;
            case R.id.tv_menu:
                value = queryValue("menu");
                break;
            case R.id.tv_back:
                value = queryValue("back");
                break;
            case R.id.tv_voice_increase:
                value = queryValue("vol+");
                break;
            case R.id.tv_voice_decrease:
                value = queryValue("vol-");
                break;
            case R.id.tv_zero:
                value = queryValue("0");
                break;
            case R.id.tv_one:
                value = queryValue("1");
                break;
            case R.id.tv_two:
                value = queryValue("2");
                break;
            case R.id.tv_three:
                value = queryValue("3");
                break;
            case R.id.tv_four:
                value = queryValue("4");
                break;
            case R.id.tv_five:
                value = queryValue("5");
                break;
            case R.id.tv_six:
                value = queryValue("6");
                break;
            case R.id.tv_seven:
                value = queryValue("7");
                break;
            case R.id.tv_eight:
                value = queryValue("8");
                break;
            case R.id.tv_nine:
                value = queryValue("9");
                break;
        }
        // Covers unmatched ids, keys absent from the map and a map not yet built, since queryValue
        // returns an empty string for all of them.
        if (!TextUtils.isEmpty(value)) {
            actionMessage(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD, value);
        }
    }

    /**
     * The command text is the ext_code prefix followed by the key's src, e.g. ext_code 12 and src
     * 34 give 1234. When code_type converts to the custom infrared type, the prefix is dropped and
     * the device id is set empty, so only the src is sent.
     */
    private void actionMessage(HA_CMDID_E cmd, String cmd_val) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(cmd);
        attributeMap.setEqName("0");
        String codeModel = queryValue("ext_code");
        String codeType = queryValue("code_type");
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {
            codeModel = "";
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, "");
        }
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, codeModel + cmd_val);
        // This call replaces the id set from the cmd argument, so the request carries this one.
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_AIRBOX_CTRL);
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        LogUtil.e("actionMessage", "发送消息：" + pm.toXml());
        AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(pm);
    }

    /**
     * Gives the entry's src, or an empty string when the map is null or lacks the key.
     */
    private String queryValue(String key) {
        return map_cmd != null && map_cmd.get(key) != null ? map_cmd.get(key).getSrc() : "";
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }
}
