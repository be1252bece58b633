/*
 * Shows an infrared TV remote: it binds a fixed set of image buttons and maps each button to a
 * command key. It reads that key's stored code from the device's extension rows and sends it as an
 * infrared command request. onCreate loads the rows; addView inflates the layout and wires the
 * buttons through initView. onClick resolves the code and calls actionMessage only when a
 * non-empty code was found. actionMessage builds the protocol message, adds the code-model prefix
 * and type attributes, and passes it to action().
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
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
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InfraredTVFragment extends AbstraceEqtFragment implements View.OnClickListener {
    /**
     * Extension key/value rows for this device, fetched once in onCreate and scanned on every
     * button press.
     */
    private List<DevicesExtParamEntity> extList;
    private DBManager mDBManager;
    /**
     * Holds every button bound in initView, in the same order as the id list.
     */
    private List<ImageButton> buttons;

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
        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        String device_uuid = getDevicesEntity().getUuid();
        String gateway_uuid = getDevicesEntity().getGateway_uuid();
        // The rows are keyed by both gateway uuid and device uuid. If a device has no rows, every
        // lookup returns null and no press sends anything.
        extList = mDBManager.getDeviceExtParamsList(gateway_uuid, device_uuid);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.equipment_infrared_tv, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        initView(viewGroup);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    private void initView(ViewGroup viewGroup) {
        // The layout must contain all 23 ids listed here. An id that is absent makes findViewById
        // return null, and the setOnClickListener call below then throws.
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
        // Every button shares this fragment as its listener, so onClick tells them apart by view
        // id.
        for (int i = 0; i < views.size(); i++) {

            ImageButton img_btn = (ImageButton) viewGroup.findViewById(views.get(i));
            img_btn.setOnClickListener(this);
            buttons.add(img_btn);
        }
    }

    @Override
    public void onClick(View view) {
        // An id that matches no case leaves the empty string, so nothing is sent.
        String value = "";
        switch (view.getId()) {
            case R.id.tv_back:
                value = queryValue("command_look_back");
                break;
            case R.id.tv_channel_decrease:
                value = queryValue("command_channel_minus");
                break;
            case R.id.tv_channel_increase:
                value = queryValue("command_channel_plus");
                break;
            case R.id.tv_command_down:
                value = queryValue("command_down");
                break;
            case R.id.tv_command_left:
                value = queryValue("command_left");
                break;
            case R.id.tv_command_right:
                value = queryValue("command_right");
                break;
            case R.id.tv_command_up:
                value = queryValue("command_up");
                break;
            case R.id.tv_eight:
                value = queryValue("command_8");
                break;
            case R.id.tv_five:
                value = queryValue("command_5");
                break;
            case R.id.tv_four:
                value = queryValue("command_4");
                break;
            // The menu button is mapped to the key "command_auto", not to a menu key.
            case R.id.tv_menu:
                value = queryValue("command_auto");
                break;
            case R.id.tv_mute:
                value = queryValue("command_silent");
                break;
            case R.id.tv_nine:
                value = queryValue("command_9");
                break;
            case R.id.tv_ok:
                value = queryValue("command_ok");
                break;
            // The power button sends the "command_standby" code.
            case R.id.tv_on_off:
                value = queryValue("command_standby");
                break;
            case R.id.tv_one:
                value = queryValue("command_1");
                break;
            case R.id.tv_seven:
                value = queryValue("command_7");
                break;
            case R.id.tv_six:
                value = queryValue("command_6");
                break;
            case R.id.tv_three:
                value = queryValue("command_3");
                break;
            case R.id.tv_two:
                value = queryValue("command_2");
                break;
            case R.id.tv_voice_decrease:
                value = queryValue("command_volume_minus");
                break;
            case R.id.tv_voice_increase:
                value = queryValue("command_volume_plus");
                break;
            case R.id.tv_zero:
                value = queryValue("command_0");
                break;
        }
        // TextUtils.isEmpty treats both null and "" as empty. A key with no stored row, or a row
        // with an empty value, therefore sends no request.
        if (!TextUtils.isEmpty(value)) {
            actionMessage(value);
        }
    }

    /**
     * Unlike the air-conditioner screen, this method receives the code already resolved rather
     * than a key. It then prepends the "ext_code" prefix, and uses no prefix when that row is
     * missing. For example, a prefix "B2" and a code "11" are sent as "B211".
     */
    private void actionMessage(String cmd_val) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_INFRARED_CMD);
        attributeMap.setEqName(getDevicesEntity().getName());
        String codeModel = queryValue("ext_code");
        String codeType = queryValue("code_type");
        HA_ATTR_E e_status = zyt.str2ha_attr(codeType);
        // For a custom code type the prefix is cleared, and the device's extfield is sent as the
        // device id attribute.
        if (e_status == HA_ATTR_E.HA_ATTRID_INFRARED_CODE_CUSTOM) {
            String extfield = getDevicesEntity().getExtfield();
            LogUtil.e("extfield", extfield + "extfield");
            codeModel = "";
            attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, extfield);
        }
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, (codeModel == null ? "" : codeModel) + cmd_val);
        // The code type and sub type are sent as stored, and can be null when no such row exists.
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        action(pm);
    }

    /**
     * Linear scan that returns the value of the first row whose key equals the given key, or null
     * when none matches.
     */
    private String queryValue(String key) {
        String ext_value = null;
        for (int i = 0; i < extList.size(); i++) {
            DevicesExtParamEntity extPEntity = extList.get(i);
            if (extPEntity.getExt_key().equals(key)) {
                ext_value = extPEntity.getExt_value();
                break;
            }
        }
        return ext_value;
    }

}
