/*
 * Provides the add, edit and unbind screen for an air-energy device on the current gateway.
 * onCreate loads the gateway's spaces from DBManager and reads the arguments, where isAdd selects
 * add or edit mode. In add mode, saving first posts gwid and sid to the SetHeatPump endpoint and
 * only then calls saveEquipment. In edit mode, saving calls saveEquipment directly, and delete
 * posts to UnbundlingHeatpump before deleteDevice. Both worker threads re-download the config,
 * write it, and report through handler, which dismisses the progress dialog and pops back to
 * AirEnergyListFragment.
 */
package com.dalravex.assistance.my.airenergy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.okhttp.Request;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.OkHttpClientManager;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httphelper.DevicesHttp;
import com.dalravex.assistance_core.httphelper.HttpMessageEntity;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AirEnergyDetailedFragment extends BaseTitleFragment {
    @BindView(R.id.deleteBtn)
    Button deleteBtn;
    @BindView(R.id.saveBtn)
    Button saveBtn;
    @BindView(R.id.devicesID)
    EditText deviceIDEditT;
    @BindView(R.id.nameEidtT)
    EditText nameEditT;
    @BindView(R.id.spinner)
    Spinner spinner;
    private Unbinder unbinder;
    /**
     * Set only by the spinner listener and sent as "spatialname" by saveEquipment; it stays null
     * while no item has been selected, for example when the gateway has no spaces.
     */
    private String spacesName;
    /**
     * Parallel to mSpacesLabelItems: index i holds the name of the same space whose label the
     * spinner shows at index i.
     */
    private String[] mSpacesNameItems = null;
    private String[] mSpacesLabelItems = null;
    private List<SpacesEntity> list;
    /**
     * Defaults to true when the arguments lack "isAdd", so a bundle without that key opens add
     * mode.
     */
    private boolean isAdd;
    private String deviceId;
    private DevicesEntity device;
    /**
     * Server-side equipment name: empty in add mode and taken from the device in edit mode;
     * saveEquipment sends it only when non-empty, and deleteDevice removes by it.
     */
    private String name;
    private String label;
    private DBManager dbManager;
    private ZytCore mZytCore;
    private ProgressBarDialog progress;
    private String gwid;
    /**
     * Message codes sent from the worker threads to handler; obj is used only with SAVE_DEVICE.
     */
    private static final int SAVE_DEVICE = 1;
    private static final int DELETE_DEVICE = 2;
    private static final int DELETE_FAILED = 3;
    /**
     * Built with the no-argument Handler on the thread that creates the fragment, so handleMessage
     * runs there and may touch views and the dialog; every listed case dismisses progress first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_DEVICE:
                    progress.dismiss();
                    // Name returned by DevicesHttp.saveEquipment; when it is empty, the dialog
                    // closes but the screen stays open so the user can retry.
                    String str_name = (String) msg.obj;
                    if (str_name.length() != 0) {
                        Log.e("test", "添加设备成功");
                        // The message can arrive after the fragment has been detached, when
                        // getFragmentManager returns null.
                        if (getFragmentManager() != null) {
                            // Flag 0 pops entries above the list fragment's back-stack entry but
                            // keeps that entry, so the list becomes the visible screen again.
                            getFragmentManager().popBackStack(
                                    AirEnergyListFragment.class.getName(), 0);
                        }
                    }

                    break;
                case DELETE_DEVICE:
                    progress.dismiss();
                    ToastUtil.showMessage("删除成功");
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack(AirEnergyListFragment.class.getName(), 0);
                    }
                    break;
                case DELETE_FAILED:
                    progress.dismiss();
                    ToastUtil.showMessage("删除空气能失败");

                default:
                    break;
            }
        }
    };


    /**
     * Requires an arguments bundle. In edit mode the "device" parcelable overrides deviceId, label
     * and name from the plain strings; for example, three spaces give both arrays length 3, filled
     * in list order.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        dbManager = mZytCore.getmDBManager();
        gwid = mZytCore.getmZytInfo().getGwID();
        list = dbManager.getSpacesList(gwid);
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        Bundle bundle = getArguments();
        mSpacesNameItems = new String[list.size()];
        mSpacesLabelItems = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mSpacesLabelItems[i] = list.get(i).getLabel();
            mSpacesNameItems[i] = list.get(i).getName();
        }
        deviceId = bundle.getString("devicesID");
        name = bundle.getString("name", "");
        // When the key is missing, this fallback text becomes the initial contents of the name
        // field.
        label = bundle.getString("label", "空气能");
        isAdd = bundle.getBoolean("isAdd", true);
        if (!isAdd) {
            device = bundle.getParcelable("device");
            deviceId = device.getInside_id();
            label = device.getLabel();
            name = device.getName();
        }
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View mView = inflater.inflate(R.layout.fragment_air_energy_detailed, container);
        unbinder = ButterKnife.bind(this, mView);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isAdd) {
            deleteBtn.setVisibility(View.GONE);
            titleTextV.setText("添加空气能");
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            titleTextV.setText("修改空气能");
            deviceIDEditT.setEnabled(false);
        }
        deviceIDEditT.setText(deviceId);
        nameEditT.setText(label);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mSpacesLabelItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                spacesName = mSpacesNameItems[pos];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (isAdd) {
            saveBtn.setText("添加");
            titleTextV.setText("添加空气能");
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            saveBtn.setText("保存");
            titleTextV.setText("修改空气能");
            String spaceName = device.getSpatial_name();
            // Matches the device's spatial name against the name array, not the labels. Example:
            // names [A, B, C] with "B" give position 1; a name not in the array gives -1, which
            // falls back to 0.
            int position = Arrays.asList(mSpacesNameItems).indexOf(spaceName);
            position = position == -1 ? 0 : position;
            // Selecting here fires onItemSelected, which is what sets spacesName for an existing
            // device.
            spinner.setSelection(position, true);
        }


    }

    @OnClick({R.id.deleteBtn, R.id.saveBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteBtn:
                if (gwid != null && deviceId != null) {
                    detailAirEngry(gwid, deviceId, false);
                } else {
                    ToastUtil.showMessage(getActivity(),
                            "无法获取到网关id或者设备id");
                }
                break;
            case R.id.saveBtn:
                if (!TextUtils.isEmpty(deviceIDEditT.getText().toString()) && !TextUtils.isEmpty(nameEditT.getText().toString())) {
                    if (isAdd) {
                        detailAirEngry(gwid, deviceIDEditT.getText().toString(), true);
                    } else {
                        progress.show();
                        saveEquipment();
                    }
                } else {
                    ToastUtil.showMessage(getActivity(), "SID码或名称不能为空！");
                }
                break;
        }
    }

    /**
     * type true binds through SetHeatPump and false unbinds through UnbundlingHeatpump; both post
     * gwid and sid as form parameters, and a result of "1" counts as success.
     */
    private void detailAirEngry(String gwid, String sid, boolean type) {
        progress.setProgressName("加载中...");
        String url;
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("gwid", gwid);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("sid", sid);
        OkHttpClientManager.Param[] params = {param1, param2};
        if (type) {
            url = "http://api.example/HeatPump/SetHeatPump";
        } else {
            url = "http://api.example/HeatPump/UnbundlingHeatpump";
        }
        progress.show();
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<AirLoginBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        progress.dismiss();
                        ToastUtil.showMessage(getActivity(), "操作失败！");
                    }

                    @Override
                    public void onResponse(AirLoginBean response) {
                        if (response != null) {
                            if (type) {
                                if ("1".equals(response.getResult())) {
                                    // On success the dialog stays open; saveEquipment's
                                    // SAVE_DEVICE message closes it.
                                    saveEquipment();
                                } else {
                                    progress.dismiss();
                                    String msg = response.getMsg();
                                    // An empty server message is replaced by a generic failure
                                    // text.
                                    if ("".equals(msg)) {
                                        ToastUtil.showMessage(getActivity(), "添加空气能失败");
                                    } else {
                                        ToastUtil.showMessage(getActivity(),
                                                msg);
                                    }

                                }
                            } else {
                                if ("1".equals(response.getResult())) {
                                    Log.e("Stone","onResponse(AirEnergyDetailedFragment.java:258)-->>"+response.getMsg());
                                    // deleteDevice keeps the dialog open until DELETE_DEVICE or
                                    // DELETE_FAILED reaches handler.
                                    deleteDevice();
                                } else {
                                    progress.dismiss();
                                    ToastUtil.showMessage(getActivity(), "删除空气能失败");
                                }
                            }
                        }
                    }
                }, params);
    }

    /**
     * Runs the save on a new thread and reads the current text of both edit fields there. The
     * fixed codes are sent unchanged, the label is UTF-8 encoded through UUIDUtil, and equipmentid
     * is the SID field's text.
     */
    private void saveEquipment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> args = new HashMap<String, Object>();
                args.put("haid", "01090342");
                args.put("customicon", "0000E60E");
                args.put("label", UUIDUtil.getUTF8Encode(nameEditT
                        .getText().toString()));
                args.put("controlequipmentname", "56");
                args.put("typename", "2");
                args.put("checked", "off");
                args.put("spatialname", spacesName);
                args.put("equipmentid", deviceIDEditT.getText()
                        .toString());
                //修改添加设备
                if (name.length() != 0) {
                    // This is the field, because the local declared below is not yet in scope; a
                    // non-empty name sends the existing equipment's name, while add mode leaves
                    // the key out.
                    args.put("name", name);
                }

                // Shadows the field from here on. A non-empty return means the save worked, which
                // triggers the config reload keyed by client ID and written for the gateway.
                String name = DevicesHttp.getInstance().saveEquipment(args);
                if (name.length() != 0) {
                    String json = DevicesHttp.getInstance()
                            .downloadConfig(mZytCore.getmZytInfo().getClientID());
                    ConfigEntity configEntity = new ConfigEntity();
                    configEntity.init(json, mZytCore.getmZytInfo().getGwID());
                    configEntity.writeData();
                }

                // No message is sent while the fragment is being removed; otherwise the returned
                // name goes to handler, which uses its length to decide whether to leave the
                // screen.
                if (!isRemoving()) {
                    Message message = handler.obtainMessage();
                    message.what = SAVE_DEVICE;
                    message.obj = name;
                    handler.sendMessage(message);
                }

            }
        }).start();

    }

    private void deleteDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removal goes by the server-side name, not the SID. Only a successful result
                // reloads the config and sends DELETE_DEVICE. A null or failed result sends
                // DELETE_FAILED.
                HttpMessageEntity result = DevicesHttp.getInstance().removeEquipment(name);
                if (result != null) {
                    if (result.mSuccess) {

                        // The config is written before DELETE_DEVICE is sent, so the pop back
                        // happens only after the new config has been stored.
                        String json = DevicesHttp.getInstance().downloadConfig(
                                mZytCore.getmZytInfo().getClientID());
                        ConfigEntity configEntity = new ConfigEntity();
                        configEntity.init(json, mZytCore.getmZytInfo().getGwID());
                        configEntity.writeData();
                        handler.sendEmptyMessage(DELETE_DEVICE);
                    }
                }
                if (result == null || !result.mSuccess) {
                    handler.sendEmptyMessage(DELETE_FAILED);
                }
            }
        }).start();
    }


    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    public void onDestroyView() {
        // Releases the ButterKnife bindings created in addView.
        super.onDestroyView();
        unbinder.unbind();
    }
}
