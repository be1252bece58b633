/*
 * Lets the user teach a device's infrared codes one control at a time: a power control and light
 * on/off, plus and minus controls. onCreate loads the device and its extension parameters from the
 * local database, using the "deviceID" argument and the current gateway ID. addView inflates the
 * layout, binds the four controls through ButterKnife and wires their clicks. Each tap calls
 * action, which sends a device study request whose command comes from the extension parameters.
 * The title-bar button ends the flow through back().
 */
package com.dalravex.assistance.my.tvencoding;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.widget.MessageDialog;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.util.List;

public class ProjLightEncodingFragment extends BaseTitleFragment implements
        View.OnClickListener {

    private DevicesEntity devicesEntity;
    private List<DevicesExtParamEntity> extList;
    private DBManager mDBManager;
    private MessageDialog messageDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDBManager = AssistanceManager.getmAssistanceManager()
                .getmZytCore().getmDBManager();
        String deviceID = getArguments().getString("deviceID");
        // The device is looked up by the pair of device ID and current gateway ID, and the
        // extension list uses the same pair in the reverse argument order.
        this.devicesEntity = mDBManager.getDevice(deviceID, AppContext.getZytInfo().getGwID());
        extList = mDBManager.getDeviceExtParamsList(AppContext
                .getZytInfo().getGwID(), deviceID);
        // finish() only asks the activity to close, so onCreate carries on, and onViewCreated
        // repeats this check before it reads devicesEntity.
        if (devicesEntity == null || extList == null) {
            getActivity().finish();
        }
        messageDialog = new MessageDialog(getActivity());
    }


    /**
     * Kept from ButterKnife.bind so that onDestroyView can null the four bound view fields.
     */
    private Unbinder unbinder;
    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                R.layout.fragment_infrared_proj_light, container, false);
        unbinder = ButterKnife.bind(this, viewGroup);
        label_settingBtn.setText("完成");
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setOnClickListener(this);
        deviceOpenOrClose.setOnClickListener(this);
        lightOpenOrClose.setOnClickListener(this);
        lightPlus.setOnClickListener(this);
        lightMinus.setOnClickListener(this);
        showBackBtn(true);

        // The layout is inflated with attachToRoot false, so it has to be added to the container
        // here.
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (devicesEntity == null || extList == null) {
            return;
        }
        titleTextV.setText(this.devicesEntity.getLabel());
        toolbar.setBackgroundColor(Color.parseColor("#0e62bb"));
        messageDialog.show("请依次对码每个按钮，确认成功后点击右上角完成。", false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The generated unbind throws IllegalStateException if it runs a second time, so it must
        // pair with exactly one bind in addView.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_settingBtn:
                back();
                break;
            // 设备开关
            case R.id.device_on_off_rl:
                action("command_device_onoff");
                break;
            //灯开关
            case R.id.lightOpenOrClose:
                action("command_light_onoff");
                break;
            // 灯加号
            case R.id.light_plus_rl:
                action("command_light_plus");
                break;
            // 灯减号
            case R.id.light_minus_rl:
                action("command_light_minus");
                break;
        }
    }

    @BindView(R.id.device_on_off_rl)
    RelativeLayout deviceOpenOrClose;
    @BindView(R.id.lightOpenOrClose)
    ImageView lightOpenOrClose;
    @BindView(R.id.light_plus_rl)
    RelativeLayout lightPlus;
    @BindView(R.id.light_minus_rl)
    RelativeLayout lightMinus;


    /**
     * 发送消息
     */
    public void action(String cmd_val) {
        // Each request carries the study command ID, the device name, and the device's extfield as
        // the device ID. It also carries the stored value for cmd_val as the infrared command,
        // plus the stored code_type and sub_type. Any key missing from extList is sent as an empty
        // string.
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_STUDY);
        attributeMap.setEqName(devicesEntity.getName());
        String extfield = devicesEntity.getExtfield();
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, extfield);
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, queryValue(cmd_val));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));
        AssistanceManager.getmAssistanceManager().getmZytCore()
                .getmMessageManager().sendMessage(pm);
        Log.e("AbstraceEqtFragment", "extfield=" + extfield + "--发送消息：" + pm.toXml());
    }


    /**
     * Scans extList in order and returns the value of the first entry whose key equals the
     * argument. If there is no match it returns "", so "command_light_plus" with no stored entry
     * yields "".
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
