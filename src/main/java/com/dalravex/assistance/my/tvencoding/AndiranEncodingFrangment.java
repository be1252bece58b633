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

/**
 * Teaches a remote the codes for a device with a power toggle and high and low temperature
 * controls. ButterKnife binds the view fields in addView, and onDestroyView releases them. Each
 * control's click goes through onClick to action, which resolves the command name to its stored
 * code with queryValue and sends a HA_CMDID_DEV_STUDY request. The device and its ext params are
 * loaded once in onCreate and read on every press.
 */
public class AndiranEncodingFrangment extends BaseTitleFragment implements View.OnClickListener {
    private List<DevicesExtParamEntity> extList;
    private DBManager mDBManager;
    private MessageDialog messageDialog;
    private DevicesEntity devicesEntity;
    /**
     * These fields are package-private because the binding class assigns them directly; they stay
     * null until ButterKnife.bind runs and after unbind.
     */
    @BindView(R.id.openOrCloseBtn)
    ImageView openOrCloseBtn;
    @BindView(R.id.high_rl)
    RelativeLayout llHigh;
    @BindView(R.id.low_rl)
    RelativeLayout llLow;
    @BindView(R.id.on_off_rl)
    RelativeLayout onOff;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        String deviceID = getArguments().getString("deviceID");
        devicesEntity = mDBManager.getDevice(deviceID, AppContext.getZytInfo().getGwID());
        extList = mDBManager.getDeviceExtParamsList(AppContext.getZytInfo().getGwID(), deviceID);
        // finish() does not stop onCreate, so the fragment can still reach its view methods with
        // missing data.
        if (devicesEntity == null || extList == null) {
            getActivity().finish();
        }
        messageDialog = new MessageDialog(getActivity());
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_infrared_andiran, container, false);
        // bind must come before the listener calls below, since the four fields are null until it
        // returns.
        unbinder = ButterKnife.bind(this, viewGroup);
        label_settingBtn.setText("完成");
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setOnClickListener(this);
        openOrCloseBtn.setOnClickListener(this);
        llHigh.setOnClickListener(this);
        llLow.setOnClickListener(this);
        onOff.setOnClickListener(this);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the device is checked here; extList is read only when a control is pressed.
        if (devicesEntity == null) {
            return;
        }
        titleTextV.setText(devicesEntity.getLabel());
        messageDialog.show("请依次对码每个按钮，确认成功后点击右上角完成。", false);
        toolbar.setBackgroundColor(Color.parseColor("#0e62bb"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind on the same binder throws, so this must run once per bind.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_settingBtn:
                back();
                break;
            case R.id.high_rl:
                action("command_hight_temp");
                break;
            case R.id.low_rl:
                action("command_low_temp");
                break;
            // The power icon and the on/off row send the same toggle command.
            case R.id.openOrCloseBtn:
            case R.id.on_off_rl:
                action("command_onoff");
                break;
        }
    }


    /**
     * Unlike the air-conditioner screen, action always sends the device's extfield as the device
     * id and adds no ext_code prefix.
     */
    public void action(String cmd_val) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_STUDY);
        attributeMap.setEqName(devicesEntity.getName());
        String extfield = devicesEntity.getExtfield();
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_DEV_ID, extfield);
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CMD, queryValue(cmd_val));
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_CODE_TYPE, queryValue("code_type"));//通用码枚举值
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_INFRARED_SUB_TYPE, queryValue("sub_type"));//通用码枚举值
        AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(pm);
        Log.e("AbstraceEqtFragment", "extfield=" + extfield + "--发送消息：" + pm.toXml());
    }

    /**
     * Returns the first ext_value whose key matches, or "" when there is none.
     */
    private String queryValue(String key) {
        String ext_value = "";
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
