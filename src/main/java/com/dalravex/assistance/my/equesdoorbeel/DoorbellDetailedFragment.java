/*
 * Runs the add/edit screen for a peephole camera device. onCreate loads the gateway's rooms and
 * door locks from the local database. onViewCreated fills two spinners from those lists and, when
 * editing, preselects the stored room and lock. Save and delete each send a server request on a
 * worker thread; on success they download and write the gateway config, then post to the
 * main-thread handler, which pops back to DoorbellSettingFragment. The fragment also registers as
 * the DoorbellHttp listener, so SDK message responses reach the same handler; the arguments
 * "devicesID", "name", "label", "isAdd" and, when editing, "devices" are read in onCreate.
 */
package com.dalravex.assistance.my.equesdoorbeel;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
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
import com.dalravex.assistance_core.utils.HaidUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DoorbellDetailedFragment extends BaseTitleFragment implements DoorbellHttp.ListenerDoorbell {

    /**
     * The three handler message codes (save 0, SDK response 1, delete 2) must stay distinct,
     * because handleMessage switches on them.
     */
    private static final int HANDLER_WAHT_MSGRESP = 1;
    private static final int SAVE_DEVICE = 0;
    private static final int DELETE_DEVICE = 2;

    private DoorbellHttp doorbellHttp;
    private ZytCore mZytCore;
    private DBManager dbManager;
    /**
     * Rooms of the current gateway; each index lines up with the same index in both arrays below.
     */
    private List<SpacesEntity> list;
    /**
     * Parallel arrays built from the room list: the spinner shows labels, and the name at the same
     * index is what is sent as spatialname.
     */
    private String[] mSpacesNameItems = null;
    private String[] mSpacesLabelItems = null;

    @BindView(R.id.nameEidtT)
    EditText nameEditT;
    @BindView(R.id.saveBtn)
    Button saveBtn;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.spinner_Lock)
    Spinner spinnerLock;
    @BindView(R.id.deleteBtn)
    Button deleteBtn;

    private ProgressBarDialog progress;
    private Unbinder unbinder;

    /**
     * Door lock rows for this gateway; doorNames and extfields below are built from them with the
     * same order and an extra entry at index 0.
     */
    private List<DevicesEntity> doorLocks;

    private
    String name;//设备名称
    private
    String label;//设备label
    private String spacesName;
    /**
     * Name of the lock chosen in spinnerLock; "" means no lock is bound and is also the value of
     * the index-0 placeholder.
     */
    private String extfield = "";
    /**
     * isAdd selects add or edit mode; saving blocks repeat save taps and is cleared only when a
     * save fails.
     */
    private boolean isAdd, saving;
    private DevicesEntity devicesEntity;
    private List<String> extfields;
    private List<String> doorNames;
    /**
     * Sent as equipmentid when saving, and passed to the SDK's equesDelDevice after a successful
     * server delete.
     */
    private String devicesId;
    private boolean isSpinnerFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doorbellHttp = DoorbellHttp.getInstance(getActivity());
        // The singleton keeps a single listener, so this replaces whichever listener was
        // registered before.
        doorbellHttp.setListenerDoorbell(this);
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        dbManager = mZytCore.getmDBManager();
        list = dbManager.getSpacesList(mZytCore.getmZytInfo().getGwID());
        mSpacesNameItems = new String[list.size()];
        mSpacesLabelItems = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mSpacesLabelItems[i] = list.get(i).getLabel();
            mSpacesNameItems[i] = list.get(i).getName();
        }
        Bundle bundle = getArguments();
        // getArguments() must not be null here, because every argument read below dereferences the
        // bundle.
        devicesId = bundle.getString("devicesID");
        name = bundle.getString("name", "");
        // The label is what prefills the name field, so its default becomes the default device
        // name.
        label = bundle.getString("label", "智能猫眼");
        isAdd = bundle.getBoolean("isAdd", true);
        if (!isAdd) {
            // The passed device entity is read only in edit mode and supplies the room and lock to
            // preselect.
            devicesEntity = (DevicesEntity) bundle.get("devices");
        }
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        ContentValues whereValues = new ContentValues();
        whereValues.put("gateway_uuid", AppContext.getZytInfo().getGwID());
        whereValues.put("haid", HaidUtil.DOOR_LOCK);
        // Selects device rows whose gateway_uuid is the current gateway and whose haid marks a
        // door lock.
        doorLocks = dbManager.getEntityList(DevicesEntity.class, whereValues);
        doorNames = new ArrayList<>();
        extfields = new ArrayList<>();
        // With two locks A and B this gives doorNames [placeholder, labelA, labelB] and extfields
        // ["", nameA, nameB], so choosing index 2 binds nameB. With no locks, the single
        // placeholder maps to "".
        if (doorLocks.size() > 0) {
            doorNames.clear();
            doorNames.add("不绑定门锁");
            extfields.add("");
            for (int i = 0; i < doorLocks.size(); i++) {
                doorNames.add(doorLocks.get(i).getLabel());
                extfields.add(doorLocks.get(i).getName());
            }
        } else {
            doorNames.clear();
            doorNames.add("无门锁可绑定");
            extfields.add("");
        }
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup rootView) {
        View view = inflater.inflate(R.layout.fragment_doorbell_detailed, rootView);
        // The views are bound here and released in onDestroyView through the stored unbinder.
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameEditT.setText(label);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mSpacesLabelItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner displays the label, but the room name at the same index is kept for
                // the save request.
                spacesName = mSpacesNameItems[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<String> adapterDoor = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, doorNames);
        adapterDoor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLock.setAdapter(adapterDoor);
        spinnerLock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i in doorNames maps to the lock name at the same position in extfields.
                extfield = extfields.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if (isAdd) {
            saveBtn.setText("添加");
            titleTextV.setText("添加智能猫眼");
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            saveBtn.setText("保存");
            titleTextV.setText("修改智能猫眼");
            //设置房间
            if (devicesEntity != null) {
                String spaceName = devicesEntity.getSpatial_name();
                // The stored room name is looked up among the room names; if it is not found, -1
                // falls back to the first room.
                int spaceIndex = Arrays.asList(mSpacesNameItems).indexOf(spaceName);
                if (spaceIndex == -1) {
                    spaceIndex = 0;
                }
                spinner.setSelection(spaceIndex, true);
                //设置门锁
                if (!"".equals(devicesEntity.getExtfield())) {
                    int doorIndex = extfields.indexOf(devicesEntity.getExtfield());
                    if (doorIndex == -1) {
                        doorIndex = 0;
                    }
                    spinnerLock.setSelection(doorIndex, true);
                }
            }
        }
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.saveBtn, R.id.deleteBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.saveBtn:
                // The flag is set before the thread starts, so taps made while a save is in flight
                // do nothing.
                if (!saving) {
                    saving = true;
                    progress.show();
                    saveEquipment();
                }
                break;
            case R.id.deleteBtn:
                progress.show();
                deleteDevice();
                break;
        }
    }

    private void saveEquipment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This work runs off the main thread because saveEquipment and downloadConfig are
                // blocking HTTP calls whose results are used right away.
                HashMap<String, Object> map = new HashMap<>();
                //设置haid
                map.put("haid", "01090457");
                map.put("customicon", "equiment_security_camermac");
                // The typed name is sent as the label after UTF-8 encoding.
                map.put("label", UUIDUtil.getUTF8Encode(nameEditT.getText().toString()));
                map.put("controlequipmentname", "56");
                map.put("typename", "2");
                map.put("checked", "off");
                map.put("spatialname", spacesName);
                map.put("equipmentid", devicesId);
                map.put("extfield", extfield);
                // The name is included only when the arguments carried a non-empty one; otherwise
                // the request has no name key.
                if (name.length() != 0) {
                    map.put("name", name);

                }
                // An empty result string counts as failure, so the local config is refreshed only
                // after a non-empty reply.
                String httpResult = DevicesHttp.getInstance().saveEquipment(map);
                if (httpResult.length() != 0) {
                    String configString = DevicesHttp.getInstance().downloadConfig(mZytCore.getmZytInfo().getClientID());
                    ConfigEntity configEntity = new ConfigEntity();
                    configEntity.init(configString, mZytCore.getmZytInfo().getGwID());
                    configEntity.writeData();
                }
                // No message is posted while the fragment is being removed; otherwise the result
                // string goes to the handler, which tests its length again.
                if (!isRemoving()) {
                    Message message = handler.obtainMessage();
                    message.what = SAVE_DEVICE;
                    message.obj = httpResult;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    private void deleteDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server delete uses the device name, while the later SDK delete in the
                // handler uses devicesId.
                HttpMessageEntity httpMessageEntity = DevicesHttp.getInstance().removeEquipment(name);
                if (httpMessageEntity != null && httpMessageEntity.mSuccess) {
                    String configString = DevicesHttp.getInstance().downloadConfig(mZytCore.getmZytInfo().getClientID());
                    ConfigEntity configEntity = new ConfigEntity();
                    configEntity.init(configString, mZytCore.getmZytInfo().getGwID());
                    configEntity.writeData();
                    handler.sendEmptyMessage(DELETE_DEVICE);
                } else {
                    ToastUtil.showMessage("删除配置文件失败");
                    progress.dismiss();
                }
            }
        }).start();
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, which is
     * where save, delete and SDK results are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_DEVICE:
                    String httpData = (String) msg.obj;
                    if (httpData.length() != 0) {
                        Log.e("Stone", "handleMessage(DoorbellDetailedFragment.java:87)-->>保存设备到配置文件成功");
                        if (getFragmentManager() != null) {
                            // Pops entries back to the DoorbellSettingFragment entry; flag 0 keeps
                            // that entry on the stack.
                            getFragmentManager().popBackStack(DoorbellSettingFragment.class.getName(), 0);
                        }
                    } else {
                        ToastUtil.showMessage("保存配置文件失败");
                        // Clearing the flag lets the user press save again after a failure.
                        saving = false;
                    }
                    progress.dismiss();
                    break;
                case HANDLER_WAHT_MSGRESP:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    // optString returns an empty string when "method" is missing, so the equals
                    // checks never see null.
                    String method = jsonObject.optString("method");
                    if (method.equals("setnick")) {

                    } else if (method.equals("rmbdy_result")) {

                    }
                    break;
                case DELETE_DEVICE:
                    // The camera is removed from the SDK only after the server delete and the
                    // config rewrite have succeeded.
                    doorbellHttp.equesDelDevice(devicesId);
                    progress.dismiss();
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack(DoorbellSettingFragment.class.getName(), 0);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDisconnect(int reason) {

    }

    @Override
    public void onPingPong(int time) {

    }

    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {
        // SDK callbacks arrive outside the main thread, so the JSON is wrapped in a message and
        // handled in handleMessage.
        Message message = new Message();
        message.obj = jsonObject;
        message.what = HANDLER_WAHT_MSGRESP;
        handler.sendMessage(message);
        Log.e("Stone", "onMeaasgeResponse(DoorbellAddFragment.java:149)-->>" + jsonObject.toString());
    }
}
