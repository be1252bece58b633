/*
 * Adds a new code-library device or edits an existing one, then returns to the device settings
 * screen. onCreate reads the arguments and loads the gateway's spaces, and onViewCreated fills the
 * name field and the space spinner from that state. A new device takes two background steps:
 * saveCmdStr uploads the command string, and on success mHandler calls saveDevice(), which picks a
 * haid and icon pair by type id. saveDevice(haid, icon) posts the form from initParams, downloads
 * and writes the configuration, and mHandler either shows an error or pops back. The progress
 * dialog stays up across both steps because the handler shows it again before the second step.
 */
package com.dalravex.assistance.my.encoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ThreadPoolUtil;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.CodeAuthorizeEntity;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httphelper.DevicesHttp;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 添加码库设备界面布局
 */
public class EncodeSaveFragment extends BaseTitleFragment implements View.OnClickListener {
    // 界面控件
    private EditText edit_encode_name;    // 设备名称
    private Spinner spinner_encode_space;   // 选择区域
    /**
     * Holds space names that line up index for index with list_space_label, so a spinner position
     * picks both the label shown and the name sent.
     */
    private String[] mSpacesNameItems = null;
    private List<SpacesEntity> list_space = null;   // 空间信息
    private List<String> list_space_label = null;   // 空间标签
    private ProgressBarDialog progress;
    /**
     * Both network tasks are submitted to this pool, and their results come back through mHandler.
     */
    private ThreadPoolUtil.ThreadPoolProxy threadPoolProxy;
    // 设备信息
    private String deviceExtfield;
    private int device_type_id;
    private Bundle bundle;
    private String device_label;
    private DBManager dbManager;
    private ZytCore mZytCore;
    /**
     * Stays empty for a new device. initParams uses that to choose between sending "name" and
     * generating "equipmentid".
     */
    private String deviceName = "";
    private boolean isModify = false;  // 是否为修改界面
    private DevicesEntity device;
    /**
     * Values for Message.what that tell mHandler which background step finished.
     */
    private static final int SAVE_DEVICE = 0;
    private static final int SAVE_ENCODE = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        progress.setCancelable(false);  // 设置进度条不可取消

        threadPoolProxy = ThreadPoolUtil.getSinglePool();
        bundle = getArguments();
        // Joins type, brand and model with underscores, for example "TV", "X", "M1" gives
        // "TV_X_M1". This is the default label and the extfield sent to the server.
        deviceExtfield = bundle.getString("type_name") + "_" + bundle.getString("brand_name") + "_" + bundle.getString("model_rmodel");
        device_label = deviceExtfield;
        device_type_id = bundle.getInt("type_id");
        isModify = getArguments().getBoolean("isModify");  // 接收参数，初始值为false
        // In edit mode the stored device's label, extfield and name replace the values built from
        // the arguments.
        if (isModify) {
            device = getArguments().getParcelable("device");
            device_label = device.getLabel();
            deviceExtfield = device.getExtfield();
            deviceName = device.getName();
        }
        mZytCore = AppContext.getInstance().getZytCore();
        dbManager = mZytCore.getmDBManager();
        // Runs in onCreate, before onViewCreated builds the spinner adapter from list_space_label,
        // so the list already exists by then.
        initData();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_encoding_add, container);

        titleTextV.setText("码库设备添加");
        edit_encode_name = (EditText) viewGroup.findViewById(R.id.edit_encode_name);
        spinner_encode_space = (Spinner) viewGroup.findViewById(R.id.spinner_encode_space);
        Button btn_encode_save = (Button) viewGroup.findViewById(R.id.btn_encode_save);
        btn_encode_save.setOnClickListener(this); // 保存
        showBackBtn(true);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 码库名称
        edit_encode_name.setText(device_label);
        // 设备所在区域（空间）
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list_space_label);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_encode_space.setAdapter(adapter);

        if (isModify) {
            String spaceName = device.getSpatial_name();
            // Matches on the space name, not the label, because mSpacesNameItems holds names. For
            // example, names ["a","b"] and spatial name "b" give index 1.
            int spaceIndex = Arrays.asList(mSpacesNameItems).indexOf(spaceName);  // 空间名称列表中获取当前空间名的索引值
            if (spaceIndex == -1) {  // 未找到该空间值，默认为0
                spaceIndex = 0;
            }
            spinner_encode_space.setSelection(spaceIndex);
        }
    }

    private void initData() {
        // Reads only the spaces that belong to the current gateway ID.
        list_space = dbManager.getSpacesList(mZytCore.getmZytInfo().getGwID());
        mSpacesNameItems = new String[list_space.size()];
        list_space_label = new ArrayList<>();
        for (int i = 0; i < list_space.size(); i++) {
            // 添加空间显示
            list_space_label.add(list_space.get(i).getLabel());
            mSpacesNameItems[i] = list_space.get(i).getName();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_encode_save:
                if (TextUtils.isEmpty(edit_encode_name.getText().toString())) {
                    ToastUtil.showMessage("设备名称不能为空");
                    return;
                }
                // getSelectedItemPosition returns -1 when nothing can be selected, such as when
                // the gateway has no spaces.
                if (spinner_encode_space.getSelectedItemPosition() < 0) {
                    ToastUtil.showMessage("请选择设备所在空间");
                    return;
                }
                if (isModify) {
                    // An edit keeps the device's existing haid and icon. A new device stores its
                    // codes in the cloud first; the reply then saves it with its type's haid and icon.
                    saveDevice(device.getHaid(), device.getCustom_icon());
                } else
                    saveCmdStr();
                // Shown after the background work is queued; every handler message dismisses it
                // first.
                progress.show();
                break;
        }
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }


    /**
     * Picks the haid and icon for the selected type id. Types 1 and 10 use the same pair. An
     * unknown type never reaches the network, so the dialog that mHandler showed again must be
     * dismissed here.
     */
    private void saveDevice() {

        // 根据根据控制设备类型进行赋值
        switch (device_type_id) {
            case 1:
                saveDevice("08000353", "0000E734");
                break;
            case 2:
                saveDevice("08000352", "0000E734");
                break;
            case 7:
                saveDevice("08000351", "0000E61F");
                break;
            case 10:
                saveDevice("08000353", "0000E734");
                break;
            default:
                ToastUtil.showMessage(device_label + "暂未设置");
                progress.dismiss();
                break;
        }
    }

    private void saveCmdStr() {
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // Uploads the command string passed in the arguments under the device label, using
                // the user token, and sends the reply to the handler as SAVE_ENCODE.
                CodeAuthorizeEntity codeAuthorizeEntity = LoginHttp.getInstance().saveEncoding(device_label, bundle.getString("cmdStr"), AppContext.getZytInfo().getUserToken());
                Message message = mHandler.obtainMessage();
                message.what = SAVE_ENCODE;
                message.obj = codeAuthorizeEntity;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The string returned by saveEquipment stands for success when it is not empty. Only then is
     * the configuration downloaded for this client and written for the gateway, so the local data
     * already holds the device when the settings screen reads it again.
     */
    private void saveDevice(String haid, String icon) {
        // 新建设备线程
        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // 调用保存设备接口
                String name = DevicesHttp.getInstance().saveEquipment(initParams(haid, icon, deviceName));
                // 保存成功后下载配置
                if (name.length() != 0) {
                    String data = DevicesHttp.getInstance().downloadConfig(mZytCore.getmZytInfo().getClientID());

                    ConfigEntity configEntity = new ConfigEntity();
                    configEntity.init(data, mZytCore.getmZytInfo().getGwID());
                    configEntity.writeData();
                }
                // Sent whether or not the save worked, so the handler can dismiss the progress
                // dialog either way.
                Message message = mHandler.obtainMessage();
                message.what = SAVE_DEVICE;
                message.obj = name;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * Builds the form fields for saveEquipment. The label is UTF-8 encoded from the current text,
     * and the space is sent as the name at the spinner's selected index in mSpacesNameItems.
     */
    private HashMap<String, Object> initParams(String haid, String icon, String name) {
        HashMap<String, Object> map_params = new HashMap<>();
        map_params.put("haid", haid);  // 设备ID编码
        map_params.put("customicon", icon); // 设备图标
        map_params.put("label", UUIDUtil.getUTF8Encode(edit_encode_name.getText().toString()));  // 设备名称
        LogUtil.e("label", edit_encode_name.getText().toString());

        map_params.put("controlequipmentname", "57");
        map_params.put("typename", "2");  // 设备类型
        map_params.put("checked", "off");
        map_params.put("spatialname", mSpacesNameItems[spinner_encode_space.getSelectedItemPosition()]); // 设备所在空间
        LogUtil.e("spatialname", mSpacesNameItems[spinner_encode_space.getSelectedItemPosition()]);

        // 设备手册信息
        map_params.put("role", device_label);  // 设备脚本
        map_params.put("extfield", deviceExtfield);  // 设备手册信息
        LogUtil.e("role", device_label);

        // A non-empty name marks an edit and identifies the device. Otherwise an id is made from
        // two numbers, each from 0 to 9999: 42 and 9071 give "429071", so the id is 2 to 8 digits
        // long.
        if (!name.isEmpty()) {  // 设备信息修改
            map_params.put("name", name);
        } else {
            int equipmentidStart = (int) (Math.random() * 10000.0);
            int equipmentidEnd = (int) (Math.random() * 10000.0);
            String equipmentid = String.valueOf(equipmentidStart) + String.valueOf(equipmentidEnd);
            map_params.put("equipmentid", equipmentid);  // 设备标识号，由两个随机数拼接
        }
        map_params.put("subtype", "0");
        return map_params;
    }

    /**
     * The no-argument Handler takes the looper of the thread that creates the fragment, so
     * handleMessage runs there and may touch the views and the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress.dismiss();
            switch (msg.what) {
                case SAVE_DEVICE:
                    String name = (String) msg.obj;
                    if (name.length() == 0) {
                        ToastUtil.showMessage("保存设备失败");
                    } else {
                        //返回码库设备设置界面
                        if (getFragmentManager() != null) {
                            // Flag 0 pops every entry above the EncodeSettingFragment entry and
                            // keeps that entry itself. The null check covers a fragment that has
                            // already been detached when the reply arrives.
                            getFragmentManager().popBackStack(EncodeSettingFragment.class.getName(), 0);
                        }
                    }
                    break;
                case SAVE_ENCODE:
                    CodeAuthorizeEntity codeAuthorizeEntity = (CodeAuthorizeEntity) msg.obj;
                    // A non-null reply with a non-zero result counts as a successful upload. The
                    // dialog is shown again because saving the device is the second step.
                    if (codeAuthorizeEntity != null && codeAuthorizeEntity.getResult() != 0) {
                        progress.show();
                        saveDevice();
                    } else {
                        ToastUtil.showMessage("添加码库失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
