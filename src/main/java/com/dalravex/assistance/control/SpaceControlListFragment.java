/*
 * Shows one page of controllable devices as a grid of icon, label and state. In onCreate the icon,
 * label and state lists are filled on a background thread, then a LOAD_VIEW message tagged with
 * this page's position has the UI handler build the adapter. Tapping a cell acts according to the
 * device's show type. Long-pressing offers to add a shortcut row to the database and, for some
 * device kinds, a second action. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, turns per-device status updates and full re-reads into handler messages that this
 * class acts on only when their position matches getPosition().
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
import android.widget.Toast;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.adapter.GridViewAdapter;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.control.devices.ControlUtil;
import com.dalravex.assistance.control.devices.DevicesControlsActivity;
import com.dalravex.assistance.control.devices.camera_device.CameraActivity;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutDevicesEntity;
import com.dalravex.assistance_core.utils.HaidUtil;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.List;

public class SpaceControlListFragment extends AbstractControlFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private static String TAG = "SpaceControlListFragment";
    /**
     * Parallel lists with one entry per shown device, in the order of getShowDevicesList(); a grid
     * position indexes all three, and handleMessages updates devices_status in place at that
     * index.
     */
    private List<String> icons = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private List<String> devices_status = new ArrayList<>();
    /**
     * Stays null until addView runs, in which case LOAD_VIEW skips building the adapter.
     */
    private GridView gridView = null;
    private GridViewAdapter adapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is released in onDestroy before super.onDestroy().
        register();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "LOAD_VIEW 加载数据");
                // Lists are built off the UI thread; arg1 carries this page's position so
                // handleMessages only builds the adapter when the message belongs to this page.
                init();
                Message message = mUIHander.obtainMessage();
                message.what = LOAD_VIEW;
                message.arg1 = getPosition();
                mUIHander.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false and then added to the container explicitly, so the grid
        // is attached exactly once.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.gridview, container, false);
        gridView = (GridView) viewGroup.findViewById(R.id.gridView_only);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        container.addView(viewGroup);
    }

    @Override
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The read runs on its own thread, so the refresh indicator below is cleared right
                // away rather than when the read finishes.
                readAllDevicesStatus();
            }
        }).start();
        mPtrFrame.setRefreshing(false);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    /**
     * 加载设备图标、名称和状态。
     **/
    private void init() {
        // Cleared first so that a repeat call rebuilds the lists instead of appending; for three
        // shown devices each list ends with entries 0 to 2.
        icons.clear();
        labels.clear();
        devices_status.clear();
        initShowDevicesList();
        for (int j = 0; j < getShowDevicesList().size(); j++) {
            icons.add(getShowDevicesList().get(j).getCustom_icon());
            LogUtil.e("init icon", icons.get(j));
            labels.add(getShowDevicesList().get(j).getLabel());
            devices_status.add(getShowDevicesList().get(j).getDecicesState());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on positions at or beyond the device count do nothing.
        if (position < getShowDevicesList().size()) {
            Devices devices = getShowDevicesList().get(position);
            devices.getHaid();

            // Show type 1 controls the device in place from its current state; 2 puts the device's
            // control fragment into the shared ControlUtil before opening DevicesControlsActivity;
            // 3 opens CameraActivity; any other value does nothing.
            if (devices.getShowType() == 1) {
                devices.getAbstraceEqtFragment().control(devices.getDecicesState());
            } else if (devices.getShowType() == 2) {
                ControlUtil.getInstance().setAbstraceEqtFragment(devices.getAbstraceEqtFragment());
                Intent intent = new Intent(getActivity(), DevicesControlsActivity.class);
                getActivity().startActivity(intent);
            } else if (devices.getShowType() == 3) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < getShowDevicesList().size()) {
            final Devices devices = getShowDevicesList().get(position);
            String haid = devices.getHaid();
            // Every menu starts with the favourite entry at index 0, which is the index onClick
            // dispatches on; a second entry is added only for security devices on newer gateways
            // and for lights.
            String[] strings = new String[]{"收藏【" + labels.get(position) + "】"};
            if (haid.equals(HaidUtil.SECURITY)) {
                // The gateway version is compared by its first two dot-separated numbers: "5.9.1"
                // gives 5 and 9 and passes, "6.0" passes because 6 > 5, "5.8" fails and leaves
                // only the favourite entry.
                String[] d = AppContext.getZytInfo().getGwVersion().split("\\.");
                if (Integer.parseInt(d[0]) > 5 || (Integer.parseInt(d[0]) == 5 && Integer.parseInt(d[1]) >= 9)) {
                    String state = devices.getDecicesState();
                    // Both labels lead to the same controlLock call with the current state; only
                    // the wording differs between unlocking and locking.
                    if (state.equals(GlobalVariable.Devices_lock_open) || state.equals(GlobalVariable.Devices_lock_close)) {
                        strings = new String[]{"收藏【" + labels.get(position) + "】", "解锁【" + labels.get(position) + "】状态"};
                    } else {
                        strings = new String[]{"收藏【" + labels.get(position) + "】", "锁定【" + labels.get(position) + "】当前状态"};
                    }
                }
            } else if (haid.equals(HaidUtil.LIGHT)) {
                strings = new String[]{"收藏【" + labels.get(position) + "】", "绑定开关"};
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(strings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int pos) {
                    if (pos == 0) {
                        // A shortcut counts as present when a row has the same device uuid and
                        // gateway uuid; then a toast is shown and nothing is added, while an empty
                        // table goes straight to addData.
                        boolean isExist = false;
                        final String device_uuid = devices.getInside_id();
                        String uuid = devices.getUuid();
                        LogUtil.e("device_uuid", device_uuid);
                        String gateway_id = devices.getGateway_uuid();
                        List<ShortcutDevicesEntity> lists = getmDBManager().getList(ShortcutDevicesEntity.class);
                        int size = lists.size();
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                ShortcutDevicesEntity shortcutDevicesEntity = lists.get(i);
                                if (shortcutDevicesEntity.getDevices_uuid().equals(uuid) && shortcutDevicesEntity.getGateway_uuid().equals(gateway_id)) {
                                    isExist = true;
                                    Toast.makeText(getActivity(), "设备已收藏", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            if (!isExist) {
                                addData(uuid, gateway_id);
                            }
                        } else {
                            addData(uuid, gateway_id);
                        }
                    }
                    // Index 1 exists only when the menu got a second entry: security devices call
                    // controlLock with the current state, lights open DevicesControlsActivity with
                    // the page position and the DevicesEntity as extras.
                    if (pos == 1) {
                        if (haid.equals(HaidUtil.SECURITY)) {
                            devices.getAbstraceEqtFragment().controlLock(devices.getDecicesState());
                        } else if (haid.equals(HaidUtil.LIGHT)) {
                            Intent intent = new Intent(getActivity(), DevicesControlsActivity.class);
                            intent.putExtra("position", getPosition());
                            intent.putExtra("device", devices.getAbstraceEqtFragment().getDevicesEntity());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // Returns true even for positions beyond the device list, so the long press is consumed
        // and no item click follows it.
        return true;
    }

    private String changeStatus(String status) {

        // Close maps to open, open maps to close, and anything else, including null, maps to
        // close.
        return GlobalVariable.Devices_close.equals(status) ? GlobalVariable.Devices_open : GlobalVariable.Devices_open.equals(status) ? GlobalVariable.Devices_close : GlobalVariable.Devices_close;

    }

    /**
     * 添加数据到数据库
     *
     * @param uuid 设备uuid
     * @param gateway_id
     */
    private void addData(String uuid, String gateway_id) {
        // The shortcut row gets a fresh uuid of its own from UUIDUtil and links to the device
        // through devices_uuid and gateway_uuid.
        ShortcutDevicesEntity devices = new ShortcutDevicesEntity();
        devices.setUuid(UUIDUtil.getUUID());
        devices.setDevices_uuid(uuid);
        devices.setIs_sensor(false);
        devices.setGateway_uuid(gateway_id);
        //插入数据库
        getmDBManager().addEntity(ShortcutDevicesEntity.class, devices);
        // After the insert, an add broadcast tells other receivers that the shortcut table has
        // changed.
        Intent intent = new Intent();
        intent.setAction("dalravex.assistance.control.add");
        getActivity().sendBroadcast(intent);
        LogUtil.e("addData", devices.toString());
    }

    /**
     * Handles three actions: a single-device status update, a request to read every device of a
     * page, and a bind notice that also triggers a full re-read.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("dalravex.devices.read.control.notify")) {
                Bundle bundle = intent.getBundleExtra("bundle");
                // A status update is forwarded only while this page is the current one;
                // message.what is set to the page position, which is how handleMessages recognises
                // an update.
                if (bundle != null && currentView == getPosition()) {
                    Log.e(TAG, "接收到设备跟新通知=" + getPosition());
                    Message message = mUIHander.obtainMessage();
                    message.what = getPosition();
                    message.obj = bundle;
                    mUIHander.sendMessage(message);
                }
            } else if (action.equals("dalravex.devices.readall")) {
                Bundle bundle = intent.getBundleExtra("bundle");
                int position = bundle.getInt("position");
                // Marks this page as the current view and reads all statuses once; isLoad is set
                // to false so later readall broadcasts for the same page read again only if isLoad
                // is set to true elsewhere.
                if (position == getPosition()) {
                    currentView = getPosition();
                    if (isLoad) {
                        Log.e(TAG, "读取数据=" + getPosition());
                        isLoad = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                readAllDevicesStatus();
                            }
                        }).start();
                    }
                }
            } else if (action.equals("dalravex.device.bind.action")) {


                Bundle bundle = intent.getBundleExtra("bundle");

                if (bundle != null) {

                    int position = bundle.getInt("position");

                    // The bind notice re-reads all statuses whenever the position matches, without
                    // consulting isLoad.
                    if (position == getPosition()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                readAllDevicesStatus();
                            }
                        }).start();

                    }

                }
            }
        }
    };

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("dalravex.devices.read.control.notify");
        filter.addAction("dalravex.device.bind.action");
        filter.addAction("dalravex.devices.readall");
        getActivity().registerReceiver(receiver, filter);

    }


    @Override
    protected void handleMessages(Message msg) {
        super.handleMessages(msg);
        // LOAD_VIEW builds a new adapter over the three lists, but only on the page whose position
        // was stored in arg1.
        if (msg.what == LOAD_VIEW) {
            if (msg.arg1 == getPosition()) {
                Log.e(TAG, "LOAD_VIEW 加载界面");
                if (gridView != null) {
                    adapter = new GridViewAdapter(getActivity(), icons, labels, devices_status);
                    gridView.setAdapter(adapter);
                }
            }
        } else if (msg.what == getPosition()) {
            Log.e(TAG, "===数据更新===" + getPosition());
            Bundle bundle = (Bundle) msg.obj;

            String devices_uuid = bundle.getString("devices_uuid");
            // Uuids missing from the map are ignored; otherwise the map gives the grid index, e.g.
            // "abc" mapped to 2 with status "on" sets devices_status[2] to "on" and redraws only
            // row 2.
            if (getShowDevicesMap().containsKey(devices_uuid)) {
                int position = getShowDevicesMap().get(devices_uuid);
                Devices devices = getShowDevicesList().get(position);
                String btype = bundle.getString("btype");
                String bname = bundle.getString("bname");
                // Bind type and name are written back to the DevicesEntity only when both are
                // present in the bundle.
                if (btype != null && bname != null) {
                    DevicesEntity devicesEntity = devices.getAbstraceEqtFragment().getDevicesEntity();
                    devicesEntity.setBtype(btype);
                    devicesEntity.setBname(bname);
                    devices.getAbstraceEqtFragment().setDevicesEntity(devicesEntity);

                }

                devices.setDecicesState(bundle.getString("status"));

                getShowDevicesList().set(position, devices);
                devices_status.set(position, bundle.getString("status"));
                adapter.updateSingleRow(gridView, position);
                // An optional non-empty "msg" in the bundle is shown as a toast after the cell is
                // updated.
                if (!TextUtils.isEmpty(bundle.getString("msg"))) {
                    ToastUtil.showMessage(bundle.getString("msg"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shown device list and unregisters the receiver before the base class tears
        // down.
        removeShowDevicesList();
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
