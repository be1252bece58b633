/*
 * Lets the user teach a TV remote's codes button by button. onCreate loads the device and its
 * extension parameters from the local database. addView builds the screen, and initView wires 23
 * image buttons. onClick maps each button ID to an extension key and looks up its stored value. A
 * non-empty value goes to actionMessage, which sends a device study request. For this device the
 * sent command is built from an "ext_code" prefix, and the prefix is dropped when the code type is
 * custom.
 */
package com.dalravex.assistance.my.tvencoding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.widget.MessageDialog;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.util.ArrayList;
import java.util.List;

public class TvEncodingFragment extends BaseTitleFragment implements View.OnClickListener {

    private DevicesEntity devicesEntity;
    /**
     * Holds the 23 buttons in the same order as the ID list built in initView.
     */
    private List<ImageButton> buttons;
    private List<DevicesExtParamEntity> extList;
    private DBManager mDBManager;
    private MessageDialog messageDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        String deviceID = getArguments().getString("deviceID");
        this.devicesEntity = mDBManager.getDevice(deviceID, AppContext.getZytInfo().getGwID());
        extList = mDBManager.getDeviceExtParamsList(AppContext
                .getZytInfo().getGwID(), deviceID);
        // finish() only asks the activity to close. addView then skips building the view.
        if (devicesEntity == null || extList == null) {
            getActivity().finish();
        }
        messageDialog = new MessageDialog(getActivity());
    }


    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // This pairs with the check in onCreate, so no view is built when the device or its
        // parameters could not be loaded.
        if (devicesEntity == null || extList == null) {
            return;
        }
        // Inflated with attachToRoot false, so the view is added to the container explicitly
        // below.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                R.layout.equipment_infrared_tv, container, false);
        this.titleTextV.setText(this.devicesEntity.getLabel());
        this.label_settingBtn.setText("完成");
        this.label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setOnClickListener(this);
        initView(viewGroup);
        showBackBtn(true);
        container.addView(viewGroup);
        // The prompt (press each button in turn, then tap the finish button at top right) appears
        // once the view has been added.
        messageDialog.show("请依次对码每个按钮，确认成功后点击右上角完成。", false);
    }


    /**
     * Every listed ID must exist in equipment_infrared_tv as an ImageButton. A missing ID gives
     * null and fails on setOnClickListener, and a view of another type fails the cast.
     */
    private void initView(ViewGroup viewGroup) {
        ArrayList<Integer> views = new ArrayList<>();
        views.add(R.id.tv_mute);
        views.add(R.id.tv_on_off);
        views.add(R.id.tv_channel_increase);// 频道加
        views.add(R.id.tv_channel_decrease);//频道减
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
            int viewID = views.get(i);
            ImageButton img_btn = (ImageButton) viewGroup.findViewById(viewID);
            img_btn.setOnClickListener(this);
            buttons.add(img_btn);
        }
    }


    @Override
    public void onClick(View v) {
        // Starting from "" means the finish button, any unlisted ID and any key with no stored
        // value all end with nothing sent.
        String value = "";
        switch (v.getId()) {
            case R.id.label_settingBtn:
                back();
                break;
            case R.id.tv_mute:
                value = queryValue("command_silent");
                break;
            case R.id.tv_one:
                value = queryValue("command_1");
                break;
            case R.id.tv_two:
                value = queryValue("command_2");
                break;
            case R.id.tv_three:
                value = queryValue("command_3");
                break;
            case R.id.tv_four:
                value = queryValue("command_4");
                break;
            case R.id.tv_five:
                value = queryValue("command_5");
                break;
            case R.id.tv_six:
                value = queryValue("command_6");
                break;
            case R.id.tv_seven:
                value = queryValue("command_7");
                break;
            case R.id.tv_eight:
                value = queryValue("command_8");
                break;
            case R.id.tv_nine:
                value = queryValue("command_9");
                break;
            case R.id.tv_zero:
                value = queryValue("command_0");
                break;
            case R.id.tv_voice_increase:
                value = queryValue("command_volume_plus");
                break;
            case R.id.tv_voice_decrease:
                value = queryValue("command_volume_minus");
                break;
            case R.id.tv_channel_increase:
                value = queryValue("command_channel_plus");
                break;
            case R.id.tv_channel_decrease:
                value = queryValue("command_channel_minus");
                break;

            case R.id.tv_command_up:
                value = queryValue("command_up");
                break;
            case R.id.tv_command_left:
                value = queryValue("command_left");
                break;
            case R.id.tv_command_down:
                value = queryValue("command_down");
                break;
            case R.id.tv_command_right:
                value = queryValue("command_right");
                break;
            case R.id.tv_ok:
                value = queryValue("command_ok");
                break;
            case R.id.tv_on_off:
                value = queryValue("command_standby");
                break;
            case R.id.tv_menu:
                // The key is not always the button's label: the menu button uses "command_auto"
                // and the back button uses "command_look_back".
                value = queryValue("command_auto");
                break;
            case R.id.tv_back:
                value = queryValue("command_look_back");
                break;
        }
        // TextUtils.isEmpty treats null and "" alike, so a stored null value is also skipped.
        if (!TextUtils.isEmpty(value)) {
            actionMessage(value);
        }
    }

    /**
     * The infrared command is codeModel followed by cmd_val. For example, with ext_code "A1" and a
     * stored value "05" the command is "A105". When code_type converts to
     * HA_ATTRID_INFRARED_CODE_CUSTOM, the prefix is cleared and the device's extfield is sent as
     * the device ID, giving just "05".
     */
    private void actionMessage(String cmd_val) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_STUDY);
        attributeMap.setEqName(devicesEntity.getName());
        String codeModel = queryValue("ext_code");
        String codeType = queryValue("code_type");
        // The stored code_type string is converted to an enum value, and only the custom case
        // changes the message.
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {
            String extfield = devicesEntity.getExtfield();
            codeModel = "";
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, extfield);
        }
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, codeModel + cmd_val);
        // code_type is read again here and sent as the raw string, not the converted enum.
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        AssistanceManager.getmAssistanceManager().getmZytCore()
                .getmMessageManager().sendMessage(pm);
        Log.e("AbstraceEqtFragment", "发送消息：" + pm.toXml());
    }


    /**
     * Returns the value of the first entry in extList whose key equals the argument, or "" when
     * none matches. That "" is what makes onClick skip sending.
     */
    private String queryValue(String key) {
        for (int i = 0; i < extList.size(); i++) {
            DevicesExtParamEntity extPEntity = extList.get(i);
            if (extPEntity.getExt_key().equals(key)) {
                return extPEntity.getExt_value();
            }
        }
        return "";
    }


}
