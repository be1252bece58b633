/*
 * Shows two grids of favourited shortcuts, one of scenes and one of devices, and lets the user
 * operate them or remove them. In onCreate a worker thread fills parallel icon, label, uuid and
 * status lists from the parent class's scene and device lists. It then posts LOAD_VIEW with this
 * page's position to the UI handler, and handleMessages builds the grid adapters over those lists.
 * A broadcast receiver keeps the grids current: status notices patch a single device row through
 * the same handler, add notices rebuild a list, and readall or bind notices reread every device
 * status on a worker thread. The receiver and the scene listener are registered in onCreate and
 * released in onDestroy.
 */
package com.dalravex.assistance.control;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.adapter.GridViewAdapter;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.control.devices.ControlUtil;
import com.dalravex.assistance.control.devices.DevicesControlsActivity;
import com.dalravex.assistance.control.devices.camera_device.CameraActivity;
import com.dalravex.assistance.scene.SceneControlManager;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.ScenesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutDevicesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutScenesEntity;
import com.dalravex.assistance_core.utils.HaidUtil;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortcutControlListFragment extends AbstractControlFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static String TAG = "ShortcutControlListFragment";
    private GridViewAdapter equipmentAdapter;
    private GridViewAdapter scenesAdapter;
    private GridView gridView_short_scenes, gridView_short_equipments;
    private SceneControlManager sceneControlManager;

    /**
     * Parallel lists: index i of scenes_icon, scenes_label and scenes_uuid all describe
     * getScenesList() entry i. They are cleared and refilled in place, then the adapter built over
     * them is notified.
     */
    private List<String> scenes_icon = new ArrayList<>();
    private List<String> scenes_label = new ArrayList<>();
    private List<String> scenes_uuid = new ArrayList<>();
    /**
     * Parallel to getShowDevicesList(). handleMessages overwrites one equipments_status entry when
     * a status broadcast for that device arrives.
     */
    private List<String> equipments_icon = new ArrayList<>();
    private List<String> equipments_label = new ArrayList<>();
    private List<String> equipments_status = new ArrayList<>();
    /**
     * Upper bounds checked by onItemClick so that taps past the loaded data do nothing.
     * refreshScenes sets scenes_size, and refreshEquipment sets equipment_size only when the
     * device list is non-empty. init sets equipment_size again from the label count.
     */
    private int scenes_size = 0;
    private int equipment_size = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created and listening before any scene tap can reach sendMsg.
        // removeListener in onDestroy undoes this.
        sceneControlManager = new SceneControlManager(getActivity());
        sceneControlManager.registerListener();
        // The receiver is registered on the activity before the view or adapters exist, so the add
        // branches in onReceive check the adapters for null.
        register();
        // Loading runs off the main thread. The grids get adapters only when this LOAD_VIEW
        // reaches handleMessages, which ignores it unless arg1 equals getPosition().
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "LOAD_VIEW 加载数据");
                init();//初始化数据
                Message message = mUIHander.obtainMessage();
                message.what = LOAD_VIEW;
                message.arg1 = getPosition();
                mUIHander.sendMessage(message);
            }
        }).start();
    }

    /**
     * Runs on the worker thread started in onCreate and fills both sets of parallel lists.
     */
    private void init() {
        refreshScenes();
        refreshEquipment();
        equipment_size = equipments_label.size();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // The parent class supplies the container. The layout is inflated with attachToRoot false
        // and then added by hand.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_short, container, false);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both grids share this fragment as their click and long-click listener. The handlers tell
        // them apart by parent.getId().
        gridView_short_scenes = (GridView) view.findViewById(R.id.gridView_short_scenes);
        gridView_short_equipments = (GridView) view.findViewById(R.id.gridView_short_equipments);
        gridView_short_scenes.setOnItemClickListener(this);
        gridView_short_equipments.setOnItemClickListener(this);
        gridView_short_scenes.setOnItemLongClickListener(this);
        gridView_short_equipments.setOnItemLongClickListener(this);
    }

    @Override
    public void refresh() {
        // Device statuses are reread on a worker thread, and the pull-to-refresh indicator is
        // cleared at once without waiting for that read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //刷新设备状态
                readAllDevicesStatus();
            }
        }).start();
        mPtrFrame.setRefreshing(false);
    }

    /**
     * 进入该界面
     */
    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * 离开该界面或方向或页面恢复
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridView_short_equipments:
                //点击进入设备控制界面--跳转界面或执行开关操作
                if (position < equipment_size) {
                    Devices devices = getShowDevicesList().get(position);
                    devices.getHaid();
                    // Show type 1 toggles the device in place by passing its current state to
                    // control. Type 2 stores the device's fragment in the ControlUtil singleton
                    // before starting DevicesControlsActivity. Type 3 opens CameraActivity with no
                    // extras. Any other type does nothing.
                    if (devices.getShowType() == 1) {//执行开关操作
                        devices.getAbstraceEqtFragment().control(devices.getDecicesState());
                    } else if (devices.getShowType() == 2) {//跳转控制界面
                        ControlUtil.getInstance().setAbstraceEqtFragment(devices.getAbstraceEqtFragment());
                        Intent intent = new Intent(getActivity(), DevicesControlsActivity.class);
                        getActivity().startActivity(intent);
                    } else if (devices.getShowType() == 3) {
                        Intent intent = new Intent(getActivity(), CameraActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.gridView_short_scenes:
                // Activates the scene by sending its uuid from the scenes_uuid list, which shares
                // its index with the grid.
                if (position < scenes_size) {
                    sceneControlManager.sendMsg(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE, HA_ATTRID_E.HA_ATTRID_UUID, scenes_uuid.get(position));
                }
                break;
        }
    }

    /**
     * 长按事件触发,弹出对话框,取消收藏,对设备可以切换
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //取消收藏
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Read once and captured by the dialog callbacks, which pass it to deleteShortcut.
        final String gateway_uuid = getmZytCore().getmZytInfo().getGwID();
        switch (parent.getId()) {
            case R.id.gridView_short_equipments:
                final Devices devices = getShowDevicesList().get(position);
                final String haid = devices.getHaid();
                // By default the menu has one item, at index 0, which removes the shortcut.
                // Security and light devices may get a second item.
                String[] equipmentsStrings = new String[]{"取消【" + equipments_label.get(position) + "】收藏"};
                if (haid.equals(HaidUtil.SECURITY)) {
                    // Example: a gateway version of "5.10.2" splits into 5 and 10; 5 == 5 and 10
                    // >= 9, so the lock option is offered. "4.9" gives no option and "6.0" does.
                    // The comparison is numeric, so "5.10" counts as later than 5.9.
                    String[] d = AppContext.getZytInfo().getGwVersion().split("\\.");
                    //5.9 以后
                    if (Integer.parseInt(d[0]) > 5 || (Integer.parseInt(d[0]) == 5 && Integer.parseInt(d[1]) >= 9)) {
                        String state = devices.getDecicesState();
                        //如果是普通状态下
                        if (!state.equals(GlobalVariable.Devices_lock_open) && !state.equals(GlobalVariable.Devices_lock_close)) {
                            equipmentsStrings = new String[]{"取消【" + equipments_label.get(position) + "】收藏", "锁定【" + equipments_label.get(position) + "】当前状态"};
                        } else {
                            equipmentsStrings = new String[]{"取消【" + equipments_label.get(position) + "】收藏", "解锁【" + equipments_label.get(position) + "】状态"};
                        }
                    }
                } else if (haid.equals(HaidUtil.LIGHT)) {
                    equipmentsStrings = new String[]{"取消收藏【" + equipments_label.get(position) + "】", "绑定开关"};
                }
                // Item 0 deletes the shortcut for every device type. Item 1 depends on haid:
                // security devices call controlLock with the current state, and lights open
                // DevicesControlsActivity with the device entity as the "device" extra. Other
                // devices have only item 0.
                builder.setItems(equipmentsStrings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            String device_uuid = devices.getUuid();
                            getmDBManager().deleteShortcut(ShortcutDevicesEntity.class, "devices_uuid", device_uuid, gateway_uuid);
                            LogUtil.e("deleteShortcut", "devices_uuid=" + device_uuid + "---gateway_uuid=" + gateway_uuid);
                            // After the delete, the device lists are rebuilt and the grid is
                            // notified, and then all statuses are reread on a worker thread.
                            refreshEquipment();
                            equipmentAdapter.notifyDataSetChanged();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //刷新设备状态
                                    readAllDevicesStatus();
                                }
                            }).start();
                        }
                        if (which == 1) {
                            if (haid.equals(HaidUtil.SECURITY)) {
                                devices.getAbstraceEqtFragment().controlLock(devices.getDecicesState());
                            } else if (haid.equals(HaidUtil.LIGHT)) {
                                Intent intent = new Intent(getActivity(), DevicesControlsActivity.class);
                                intent.putExtra("device", devices.getAbstraceEqtFragment().getDevicesEntity());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                });
                break;
            case R.id.gridView_short_scenes:
                // The scene menu has a single item, so its handler deletes the shortcut whatever
                // which is.
                String[] scenesStrings = new String[]{"取消【" + scenes_label.get(position) + "】收藏"};
                // Taken from getScenesList() by grid position, which relies on the scene lists
                // sharing the same index order.
                final ScenesEntity scenesEntity = getScenesList().get(position);
                builder.setItems(scenesStrings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String scenes_uuid = scenesEntity.getScenes_uuid();
                        getmDBManager().deleteShortcut(ShortcutScenesEntity.class, "scenes_uuid", scenes_uuid, gateway_uuid);
                        refreshScenes();
                        scenesAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press, so Android does not also deliver onItemClick for
        // it.
        return true;
    }

    /**
     * 刷新场景列表
     */
    private void refreshScenes() {
        // The lists are cleared before initScenesList so stale entries do not remain, and
        // scenes_size is recomputed at the end.
        scenes_icon.clear();
        scenes_label.clear();
        scenes_uuid.clear();
        initScenesList();
        if (getScenesList().size() != 0) {
            for (int i = 0; i < getScenesList().size(); i++) {
                scenes_icon.add(getScenesList().get(i).getIcon());
                scenes_label.add(getScenesList().get(i).getLabel());
                scenes_uuid.add(getScenesList().get(i).getScenes_uuid());
            }
        }
        scenes_size = scenes_label.size();
    }

    /**
     * 刷新设备列表
     */
    private void refreshEquipment() {
        // Same rebuild as refreshScenes, but equipment_size is reassigned only when the device
        // list is non-empty.
        equipments_icon.clear();
        equipments_label.clear();
        equipments_status.clear();
        initShowDevicesList();
        if (getShowDevicesList().size() != 0) {
            equipment_size = getShowDevicesList().size();
            for (int j = 0; j < getShowDevicesList().size(); j++) {
                equipments_icon.add(getShowDevicesList().get(j).getCustom_icon());
                equipments_label.add(getShowDevicesList().get(j).getLabel());
                equipments_status.add(getShowDevicesList().get(j).getDecicesState());
            }
        }
    }

    /**
     * 注册广播接收者,接收数据
     */
    private void register() {
        // Device status, shortcut added, scene added, switch binding and read-all actions are all
        // handled by the receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("dalravex.devices.read.control.notify");
        filter.addAction("dalravex.assistance.control.add");
        filter.addAction("dalravex.assistance.scene.add");
        filter.addAction("dalravex.device.bind.action");
        filter.addAction("dalravex.devices.readall");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * 监听发过来的数据
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A status update is forwarded only while currentView equals this page's position.
            // Setting message.what to the position is what lets handleMessages treat it as a
            // status update.
            if (action.equals("dalravex.devices.read.control.notify")) {//设备状态更新
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle != null) {
                    if (currentView == getPosition()) {
                        Log.e(TAG, "接收到设备跟新通知=" + getPosition());
                        Message message = mUIHander.obtainMessage();
                        message.what = getPosition();
                        message.obj = bundle;
                        mUIHander.sendMessage(message);
                    }
                }
            } else if (action.equals("dalravex.assistance.control.add")) {
                // Shortcut-added notices are dropped until the equipment adapter has been built by
                // LOAD_VIEW.
                if (equipmentAdapter != null) {
                    refreshEquipment();
                    equipmentAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("dalravex.assistance.scene.add")) {
                if (scenesAdapter != null) {
                    refreshScenes();
                    scenesAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("dalravex.devices.readall")) {
                Bundle bundle = intent.getBundleExtra("bundle");
                // Only the page whose position matches reacts. It resets currentView to 0 and then
                // rereads every device status off the main thread.
                int position = bundle.getInt("position");
                if (position == getPosition()) {
                    Log.e(TAG, "读取数据=" + getPosition());
                    currentView = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //刷新设备状态
                            readAllDevicesStatus();
                        }
                    }).start();
                }
            } else if (action.equals("dalravex.device.bind.action")) {
                Bundle bundle = intent.getBundleExtra("bundle");
                // A bind notice rereads statuses only when its bundle exists and names this page's
                // position.
                if (bundle != null && bundle.getInt("position") == getPosition()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //刷新设备状态
                            readAllDevicesStatus();
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * 收到信息后,更新设备控制按钮状态
     */
    @Override
    protected void handleMessages(Message msg) {
        super.handleMessages(msg);
        // msg.what equal to getPosition() marks a device status update; LOAD_VIEW is checked only
        // when that does not match.
        if (msg.what == getPosition()){
            Bundle bundle = (Bundle) msg.obj;
            String devices_uuid = bundle.getString("devices_uuid");
            // getShowDevicesMap maps a device uuid to its list index, and uuids not in the map are
            // ignored. For a known device the state is written to the Devices object, to
            // equipments_status and to that single grid row.
            if (getShowDevicesMap().containsKey(devices_uuid)) {
                int position = getShowDevicesMap().get(devices_uuid);
                Devices devices = getShowDevicesList().get(position);
                devices.setDecicesState(bundle.getString("status"));
                String btype = bundle.getString("btype");
                String bname = bundle.getString("bname");
                // The binding type and name are copied into the device entity only when both are
                // present in the bundle.
                if (btype != null && bname != null) {
                    DevicesEntity devicesEntity = devices.getAbstraceEqtFragment().getDevicesEntity();
                    devicesEntity.setBtype(btype);
                    devicesEntity.setBname(bname);
                    devices.getAbstraceEqtFragment().setDevicesEntity(devicesEntity);
                }
                getShowDevicesList().set(position, devices);
                equipments_status.set(position, bundle.getString("status"));
                equipmentAdapter.updateSingleRow(gridView_short_equipments, position);
                // A toast is shown only when the bundle carries a non-empty "msg".
                if (!TextUtils.isEmpty(bundle.getString("msg"))) {
                    ToastUtil.showMessage(getActivity(), bundle.getString("msg"));
                }
            }
        } else if (msg.what == LOAD_VIEW) {
            if (msg.arg1 == getPosition()) {
                Log.e(TAG, "LOAD_VIEW 加载界面");
                // If LOAD_VIEW arrives before onViewCreated has found the grids, no adapters are
                // built.
                if (gridView_short_equipments != null) {
                    Log.e(TAG, "handleMessages(ShortcutControlListFragment.java:418)-->>改变视图");
                    scenesAdapter = new GridViewAdapter(getActivity(), scenes_icon, scenes_label);
                    gridView_short_scenes.setAdapter(scenesAdapter);
                    equipmentAdapter = new GridViewAdapter(getActivity(), equipments_icon, equipments_label, equipments_status);
                    gridView_short_equipments.setAdapter(equipmentAdapter);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The device list is released, then the receiver is unregistered and the scene listener
        // removed, all before the parent's onDestroy runs.
        removeShowDevicesList();
        getActivity().unregisterReceiver(receiver);
        sceneControlManager.removeListener();
        super.onDestroy();
    }

    /**
     * Flips a status: close becomes open and open becomes close. Any other value, including null,
     * gives close.
     */
    private String changeStatus(String status) {
        if (GlobalVariable.Devices_close.equals(status)) {
            return GlobalVariable.Devices_open;
        } else if (GlobalVariable.Devices_open.equals(status)) {
            return GlobalVariable.Devices_close;
        }
        return GlobalVariable.Devices_close;
    }

}
