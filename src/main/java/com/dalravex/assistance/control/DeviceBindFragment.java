/*
 * Screen for binding one light switch to another on the same gateway, or removing that binding.
 * onStart reads this device's btype and picks one of three cases: a bound target (shows the switch
 * that binds it, no picking allowed), an already-bound binder, or an unbound switch; it then fills
 * the candidate lists from the local database. Picking a candidate or confirming the unbind dialog
 * sends a request through EqtSettingManager. The asynchronous response updates the database and
 * posts a message to the handler, which fixes the label and the unbind button. The fields
 * oldbname, newbname and oldDeviceLabel carry state from each request to its response.
 */
package com.dalravex.assistance.control;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.control.setting.EqtSettingManager;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.utils.HaidUtil;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 设备绑定界面
 */
public class DeviceBindFragment extends BaseTitleFragment {

    @BindView(R.id.light)
    TextView light;
    @BindViews({R.id.tv_font_light_more})
    List<TextView> list_tv_font;

    /**
     * Applied in addView to every view in list_tv_font so that they all use the font from
     * TypefaceUtil.
     */
    private static final ButterKnife.Setter<TextView, Typeface> typefaceSetter = new ButterKnife.Setter<TextView, Typeface>() {
        @Override
        public void set(@NonNull TextView view, Typeface value, int index) {
            view.setTypeface(value);
        }
    };
    private ProgressBarDialog progressBar;
    private Unbinder unbinder;
    private EqtSettingManager eqtSettingManager = null;
    private OptionsPickerView pickerView;
    private DevicesEntity devicesEntity;
    private DBManager mDBManager;
    /**
     * Candidate switches; after getBindedDevice, index i here matches index i in deviceNameList,
     * so a picker index can be used in both lists.
     */
    private List<DevicesEntity> devicesEntityList = new ArrayList<>();
    private List<String> deviceNameList = new ArrayList<>();
    /**
     * Name of the switch bound now; updateDB clears that switch's record, then it is replaced by
     * newbname after a successful response.
     */
    private String oldbname = "";
    /**
     * Name sent in the pending request; an empty string means unbind, and it is set back to null
     * when the request fails.
     */
    private String newbname = null;
    private boolean isTask = false;
    private static int BIND_OK = 1001;
    private static int BINDED_OK = 1002;
    private static int BIND_FAILURE = 1003;
    /**
     * Text put back into light when a request fails; after each success it takes the label shown
     * at that moment.
     */
    private String oldDeviceLabel = "选择被绑定开关";
    /**
     * Read from the arguments and sent back in the broadcast from onDestroyView.
     */
    private int position;

    /**
     * Receives the gateway's reply; an empty error means success, and the command id chooses
     * between the bind and unbind outcomes.
     */
    EqtSettingManager.IOnResponseListener onResponseListener = new EqtSettingManager.IOnResponseListener() {
        @Override
        public void onResponse(ProtocolMessage report) {
            progressBar.dismiss();
            isTask = false;
            ControlXML attr = report.getAttr();
            HA_CMDID_E cmd = attr.getCmdId();
            String err = report.getError();

            if (TextUtils.isEmpty(err)) {
                // updateDB must run before oldbname is overwritten, because it clears the old
                // target's record by oldbname; afterwards the new name becomes the one a later
                // request replaces.
                updateDB();
                oldbname = newbname;
                if (cmd == HA_CMDID_E.HA_CMDID_SETTINGS_DEV_UNBIND) {
                    ToastUtil.showMessage(getActivity(), "解绑成功");
                    handler.sendEmptyMessage(BINDED_OK);
                }
                if (cmd == HA_CMDID_E.HA_CMDID_SETTINGS_DEV_BIND) {
                    ToastUtil.showMessage(getActivity(), "绑定成功");
                    handler.sendEmptyMessage(BIND_OK);
                }
            } else {
                ToastUtil.showMessage(getActivity(), err);
                handler.sendEmptyMessage(BIND_FAILURE);
            }
            LogUtil.e("updateError=", err);
        }
    };
    /**
     * Applies the UI outcome: after a bind the unbind button is shown, after an unbind it is
     * hidden, and on failure the pending name is dropped and the previous label comes back.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BIND_OK) {
                oldDeviceLabel = light.getText().toString();
                label_settingBtn.setText("解除绑定");
                label_settingBtn.setVisibility(View.VISIBLE);
            }
            if (msg.what == BINDED_OK) {
                oldDeviceLabel = light.getText().toString();
                label_settingBtn.setVisibility(View.INVISIBLE);
            }
            if (msg.what == BIND_FAILURE) {
                newbname = null;
                light.setText(oldDeviceLabel);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            devicesEntity = bundle.getParcelable("device");
            Log.e("test", "bundle != null");
        }
        position = bundle.getInt("position");
        // Seeds the current target from the stored binding, so the first updateDB clears it.
        oldbname = devicesEntity.getBname();
        progressBar = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        mDBManager = AppContext.getDBManager();

        // Listener registration here is paired with removeListener in onDestroy.
        eqtSettingManager = new EqtSettingManager(devicesEntity);
        eqtSettingManager.registerListener();
        eqtSettingManager.setOnPublishListener(onResponseListener);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_device_bind, container, false);
        unbinder = ButterKnife.bind(this, view);
        ButterKnife.apply(list_tv_font, typefaceSetter, TypefaceUtil.getFontTypeface());
        showBackBtn(true);
        container.addView(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("绑定开关");
        // The unbind button asks for confirmation first; on confirm the label is reset at once and
        // the handler restores it if the gateway reports an error.
        label_settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle("解除绑定");
                builder.setMessage("确定要解除绑定吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                        ControlXML attributeMap = pm.getAttrEditable();
                        attributeMap.setEqName(devicesEntity.getName());
                        light.setText("选择被绑定开关");
                        // An empty name makes updateDB clear this switch's bname and btype and
                        // skip the step for the new target.
                        newbname = "";
                        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_SETTINGS_DEV_UNBIND);
                        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_BINDING_NAME, newbname);
                        isTask = true;
                        progressBar.show();
                        eqtSettingManager.sendMsg(pm);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A bound target cannot pick, so its chooser hint is hidden; the other two cases both load
        // candidates, and the bind case also shows the unbind button.
        if (devicesEntity.getBtype().equals(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_BINDED))) {//被绑开关
            Log.e("test", "被绑开关 获取绑定开关");
            getBindDevice();
            list_tv_font.get(0).setVisibility(View.INVISIBLE);
        } else if (devicesEntity.getBtype().equals(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_BIND))) {//绑定开关
            Log.e("test", "绑定开关 已经绑定过");
            // Passing true also loads the current target, so it appears among the choices and in
            // the label.
            getBindedDevice(true);
            list_tv_font.get(0).setVisibility(View.VISIBLE);
            label_settingBtn.setVisibility(View.VISIBLE);
            label_settingBtn.setText("解除绑定");
        } else {
            Log.e("test", "绑定开关 没有绑定过");
            getBindedDevice(false);
            list_tv_font.get(0).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Broadcasts the list position on leaving, so whoever listens can refresh that row.
        Intent intent = new Intent("dalravex.device.bind.action");
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        intent.putExtra("bundle", bundle);
        getActivity().sendBroadcast(intent);
    }

    /**
     * 更新数据库记录
     */
    private void updateDB() {
        // Rewrites three rows. Example: this switch A rebinds from B to C, so oldbname=B and
        // newbname=C; B's bname and btype are cleared, C gets bname=A and btype BINDED, and A gets
        // bname=C and btype BIND. On unbind (newbname="") only B and A are cleared.
        if (oldbname.length() != 0) {
            ContentValues whereValues = new ContentValues();
            whereValues.put("gateway_uuid", AppContext.getZytInfo().getGwID());
            whereValues.put("haid", HaidUtil.LIGHT);
            whereValues.put("name", oldbname);

            ContentValues updateValues = new ContentValues();
            updateValues.put("bname", "");
            updateValues.put("btype", "");

            int i = mDBManager.update(DevicesEntity.class, whereValues, updateValues);
            Log.e("test", "oldbname = " + i);
        }
        if (newbname.length() != 0) {
            ContentValues whereValues = new ContentValues();
            whereValues.put("gateway_uuid", AppContext.getZytInfo().getGwID());
            whereValues.put("haid", HaidUtil.LIGHT);
            whereValues.put("name", newbname);

            ContentValues updateValues = new ContentValues();
            updateValues.put("bname", devicesEntity.getName());
            updateValues.put("btype", zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_BINDED));

            int i = mDBManager.update(DevicesEntity.class, whereValues, updateValues);
            Log.e("test", "newbname = " + i);
        }
        // This switch's own row is always written, with an empty btype when nothing is bound.
        ContentValues whereValues = new ContentValues();
        whereValues.put("gateway_uuid", AppContext.getZytInfo().getGwID());
        whereValues.put("haid", HaidUtil.LIGHT);
        whereValues.put("name", devicesEntity.getName());

        ContentValues updateValues = new ContentValues();
        updateValues.put("bname", newbname);
        if (newbname.length() == 0)
            updateValues.put("btype", "");
        else
            updateValues.put("btype", zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_BIND));
        int i = mDBManager.update(DevicesEntity.class, whereValues, updateValues);
        Log.e("test", "devicename = " + i);
    }

    @Override
    public void onDestroy() {
        eqtSettingManager.removeListener();
        unbinder.unbind();
        isTask = false;
        super.onDestroy();
    }

    /**
     * 获取可被绑定的开关列表
     */
    private void getBindedDevice(boolean isBind) {
        // Cleared first because onStart can run again and would otherwise append duplicates.
        devicesEntityList.clear();
        deviceNameList.clear();
        if (isBind) {
            // The current target has bname set, so the free-switch query below would miss it; it
            // is fetched by name and placed first.
            ContentValues whereValues1 = new ContentValues();
            whereValues1.put("gateway_uuid", AppContext.getZytInfo().getGwID());
            whereValues1.put("haid", HaidUtil.LIGHT);
            whereValues1.put("name", devicesEntity.getBname());
            List<DevicesEntity> devicesEntityList1 = mDBManager.getEntityList(DevicesEntity.class, whereValues1);
            devicesEntityList.addAll(devicesEntityList1);
        }
        // Free lights on this gateway have both bname and btype empty; an unbound switch matches
        // this query itself, hence the skip below.
        ContentValues whereValues2 = new ContentValues();
        whereValues2.put("gateway_uuid", AppContext.getZytInfo().getGwID());
        whereValues2.put("haid", HaidUtil.LIGHT);
        whereValues2.put("bname", "");
        whereValues2.put("btype", "");
        List<DevicesEntity> devicesEntityList2 = mDBManager.getEntityList(DevicesEntity.class, whereValues2);
        devicesEntityList.addAll(devicesEntityList2);

        int index_flag = -1;
        // This switch is left out of the names; its index is recorded and removed from the
        // entities afterwards. Example: entities [X, self, Y] give names [X, Y] and entities [X,
        // Y].
        for (int i = 0; i < devicesEntityList.size(); i++) {
            if (devicesEntity.getName().equals(devicesEntityList.get(i).getName())) {
                index_flag = i;
                continue;
            }
            if (isBind) {
                // The current target's label becomes both the shown text and the fallback text.
                if (devicesEntity.getBname().equals(devicesEntityList.get(i).getName())) {
                    light.setText("被绑定开关：" + devicesEntityList.get(i).getLabel());
                    oldDeviceLabel = "被绑定开关：" + devicesEntityList.get(i).getLabel();
                }
            }
            deviceNameList.add(devicesEntityList.get(i).getLabel());
        }
        if (index_flag > -1)
            devicesEntityList.remove(index_flag);
    }

    /**
     * 获取绑定开关
     */
    private void getBindDevice() {
        // For a bound target, bname holds the binder's name; this replaces devicesEntityList and
        // shows the first match's label.
        ContentValues whereValues = new ContentValues();
        whereValues.put("gateway_uuid", AppContext.getZytInfo().getGwID());
        whereValues.put("haid", HaidUtil.LIGHT);
        whereValues.put("name", devicesEntity.getBname());
        devicesEntityList = mDBManager.getEntityList(DevicesEntity.class, whereValues);
        if (devicesEntityList.size() > 0) {
            light.setText("绑定开关：" + devicesEntityList.get(0).getLabel());
        }
    }

    @OnClick({R.id.ll_device_bind})
    public void onClick(View view) {
        //被绑开关不能再选择绑定
        if (devicesEntity.getBtype().equals(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_BINDED)))
            return;
        if (deviceNameList.size() > 0)
            showPickerView();
        else
            ToastUtil.showMessage(getActivity(), "没有可被绑定的开关");
    }

    /**
     * 弹出PickerView
     */
    private void showPickerView() {
        pickerView = new OptionsPickerView.Builder(getActivity(),
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2,
                                                int options3, View v) {
                        // options1 indexes both lists: the label comes from deviceNameList and the
                        // name to send comes from devicesEntityList.
                        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                        ControlXML attributeMap = pm.getAttrEditable();
                        attributeMap.setEqName(devicesEntity.getName());
                        light.setText("被绑定开关：" + deviceNameList.get(options1));
                        newbname = devicesEntityList.get(options1).getName();
                        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_SETTINGS_DEV_BIND);
                        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_BINDING_NAME, newbname);

                        isTask = true;
                        progressBar.show();
                        eqtSettingManager.sendMsg(pm);
                    }
                }).setTitleText("被绑开关").setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK).setContentTextSize(20)
                .setOutSideCancelable(false).build();
        pickerView.setPicker(deviceNameList);
        pickerView.show();
    }
}
