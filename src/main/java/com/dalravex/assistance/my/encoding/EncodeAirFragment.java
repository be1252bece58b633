/*
 * Test screen for one air-conditioner infrared code set: the user presses temperature buttons and
 * checks whether the unit reacts. onCreate fills the five temperature labels. addView builds one
 * row of five buttons for cooling and one for heating from those labels. Each onResume parses the
 * "cmdStr" argument into map_cmd, builds the code and status lists from it and attaches the row
 * listeners. A press sends the matching code through the core message manager with actionMessage.
 * The title button passes the same arguments on to EncodeSaveFragment.
 */
package com.dalravex.assistance.my.encoding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.MessageDialog;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：空调的对码
 * <p>
 * 发送控制的协议：
 * 所有控制都依赖以下操作：
 * <p>
 * mMessageManager.sendMessage(pm);
 */

public class EncodeAirFragment extends BaseTitleFragment implements View.OnClickListener{

    /**
     * Fragment arguments; must hold type_name, brand_name, model_rmodel and cmdStr, and are
     * forwarded to the save screen.
     */
    private Bundle bundle;
    private TextView font_on_off;//开关
    private LinearLayout line_cool;
    private LinearLayout line_heat;

    /**
     * Button labels; index i here matches index i of the four lists below, and initBtn reads
     * exactly five entries.
     */
    private List<String> numList;//空调温度 18,22,24,26,30
    /**
     * Code strings looked up by queryCMD, one per temperature in numList order; an entry is ""
     * when the key is absent.
     */
    private List<String> coolList;//制冷码
    private List<String> heatList;//制热码
    private List<String> coolStatusList;//制冷状态
    private List<String> heatStatusList;//制热状态

    private TextView condition_status;//当前的状态
    private TextView condition_on_off;//当前是开机关机状态
    /**
     * Code entries by key, rebuilt from cmdStr on every onResume; queryCMD returns "" until it is
     * built.
     */
    private Map<String, CodeBean> map_cmd;

    private MessageDialog msgDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        msgDialog = new MessageDialog(getActivity());

        bundle = getArguments();

        // Must run before addView, because initBtn reads numList to label the buttons.
        initNum();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching so the buttons can be added first; the tree is attached
        // manually at the end of this method.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_infrared_condition, container, false);

        condition_status = viewGroup.findViewById(R.id.condition_status);
        condition_on_off = viewGroup.findViewById(R.id.condition_on_off);
        line_cool = viewGroup.findViewById(R.id.line_cool);
        line_heat = viewGroup.findViewById(R.id.line_heat);
        font_on_off = viewGroup.findViewById(R.id.font_on_off);
        font_on_off.setTypeface(TypefaceUtil.getFontTypeface());

        // Both rows are filled before any listener exists; setListener in onResume later walks
        // these same children.
        initBtn(line_cool);
        initBtn(line_heat);

        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // String concatenation prints "null" for any missing key, e.g. "null_null_null" if none of
        // the three are set.
        titleTextV.setText(bundle.getString("type_name") + "_" + bundle.getString("brand_name") + "_" + bundle.getString("model_rmodel"));

        font_on_off.setOnClickListener(this);

        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setText("添加");
        label_settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends this fragment's argument bundle, including cmdStr and the model keys, to
                // the save screen.
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeSaveFragment.class.getName(), bundle);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so map_cmd and the lists are rebuilt and each button's listener is
        // replaced with one bound to the new lists.
        initCode();
        // The reminder appears each time the screen resumes.
        msgDialog.show("请依次校验每个按钮功能,确认成功后点击右上角添加。否则请选择其他型号进行校验。", false);
    }

    /**
     * Binds the first child of each row entry to index i of both lists, so both lists need at
     * least as many entries as the row has children (five from initBtn). A press marks the unit as
     * on, shows statusList[i] and sends ctlList[i].
     */
    private void setListener(ViewGroup viewGroup, final List<String> statusList, final List<String> ctlList) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Copied to a final local because the anonymous listener can only capture effectively
            // final variables.
            final int finalI = i;
            LinearLayout ll_n = (LinearLayout) viewGroup.getChildAt(i);
            ll_n.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    condition_on_off.setText("开机");
                    condition_status.setText(statusList.get(finalI));
                    actionMessage(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD, ctlList.get(finalI));
                    LogUtil.e("onClick", statusList.get(finalI) + "--" + ctlList.get(finalI));
                }
            });
        }

    }
    /**
     * Builds five buttons from round_btn, one per numList entry, e.g. the third button is labelled
     * "24".
     */
    private void initBtn(ViewGroup container) {
        for (int i = 0; i < 5; i++) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity())
                    .inflate(R.layout.round_btn, null, false);
            ViewGroup line_btn = viewGroup.findViewById(R.id.line_btn);
            // line_btn must be detached from its inflated parent first; adding a view that still
            // has a parent throws IllegalStateException.
            viewGroup.removeView(line_btn);
            container.addView(line_btn);
            Button equipment_temp = (Button) line_btn.findViewById(R.id.equipment_temp);
            equipment_temp.setText(numList.get(i));
        }

    }


    private void initNum() {
        numList = new ArrayList<>();
        numList.add("18");
        numList.add("22");
        numList.add("24");
        numList.add("26");
        numList.add("30");
    }


    /**
     * 制热
     */
    private void initHeat() {
        heatList = new ArrayList<>();
        heatStatusList = new ArrayList<>();
        // Depends on map_cmd being filled, which is why initCode calls this after parsing;
        // otherwise every entry would be "".
        heatList.add(queryCMD("ah18"));
        heatList.add(queryCMD("ah22"));
        heatList.add(queryCMD("ah24"));
        heatList.add(queryCMD("ah26"));
        heatList.add(queryCMD("ah30"));
        heatStatusList.add("当前：制热18℃");
        heatStatusList.add("当前：制热22℃");
        heatStatusList.add("当前：制热24℃");
        heatStatusList.add("当前：制热26℃");
        heatStatusList.add("当前：制热30℃");
    }

    /**
     * 制冷
     */
    private void initCool() {
        coolList = new ArrayList<>();
        coolStatusList = new ArrayList<>();
        // Same order as numList, so the button labelled "22" sends the code stored under "ar22".
        coolList.add(queryCMD("ar18"));
        coolList.add(queryCMD("ar22"));
        coolList.add(queryCMD("ar24"));
        coolList.add(queryCMD("ar26"));
        coolList.add(queryCMD("ar30"));
        coolStatusList.add("当前：制冷18℃");
        coolStatusList.add("当前：制冷22℃");
        coolStatusList.add("当前：制冷24℃");
        coolStatusList.add("当前：制冷26℃");
        coolStatusList.add("当前：制冷30℃");
    }

    /**
     * 描述：初始化自定义控制的数据数据
     */
    private void initCode() {
        map_cmd = new HashMap<>();
        String cmdStr = bundle.getString("cmdStr");
        // Parses the whole argument string as one fastjson object; each value is then mapped to a
        // CodeBean.
        JSONObject jsonObject = JSON.parseObject(cmdStr);

        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            // Turns the nested value back into JSON text so it can be parsed again as a CodeBean.
            String json = entry.getValue() + "";
            CodeBean codeBean = JSON.parseObject(json, CodeBean.class);
            map_cmd.put(entry.getKey(), codeBean);
        }
        // The lists are built only after map_cmd is filled, so their lookups see this call's
        // entries.
        initCool();
        initHeat();
        // Attaches to the rows already built by addView, so addView must have run before the first
        // onResume.
        setListener(line_cool, coolStatusList, coolList);
        setListener(line_heat, heatStatusList, heatList);
    }

    /**
     * 描述：查询控制的数据（把cmdStr转换成json串,然后在从中拿出对应的值）
     *
     * @param key
     */
    private String queryCMD(String key) {
        // Returns the src of the entry under key, or "" when the map is not built or has no such
        // key; for example, queryCMD("off") gives that entry's src.
        return map_cmd != null && map_cmd.get(key) != null ? map_cmd.get(key).getSrc() : "";
    }

    /**
     * 描述：获取指定控制的控制码并发送
     *
     * @param cmd
     * @param cmd_val
     */
    private void actionMessage(HA_CMDID_E cmd, String cmd_val) {
        // The cmd argument is set first, but the command id is set again to HA_CMDID_AIRBOX_CTRL
        // before sending, so the sent message carries that id.
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();

        attributeMap.setCmdId(cmd);
        attributeMap.setEqName("0");

        // ext_code is a prefix put before the key's code in the infrared payload.
        String codeModel = queryCMD("ext_code");
        String codeType = queryCMD("code_type");
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        // When code_type maps to the custom code type, the prefix is dropped and the device id is
        // set to an empty value.
        if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {
            codeModel = "";
            String ext_code1 = ""; //扩展码
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, ext_code1);
        }


        // For ext_code "P" and cmd_val "C" the payload is "PC"; with the custom code type it is
        // just "C".
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, codeModel + cmd_val);
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_AIRBOX_CTRL);
        //编码方案：
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryCMD("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryCMD("sub_type"));
        LogUtil.e("actionMessage", "发送消息：" + pm.toXml());
        // Sends through the core message manager; no reply is handled here.
        AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(pm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The off button sends the code stored under "off" and resets both status labels.
            case R.id.font_on_off: //关机
                condition_on_off.setText("关机");
                condition_status.setText("当前：无操作");
                actionMessage(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD, queryCMD("off"));
                break;
            default:
                break;
        }
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }
}
