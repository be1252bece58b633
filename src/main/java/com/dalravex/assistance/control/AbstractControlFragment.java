/*
 * Base fragment for one control page. onCreate takes the space name and page index from the
 * arguments and gets the core and database manager. initShowDevicesList turns the space's device
 * rows into Devices display items. For the shortcut space it uses the gateway's shortcut-device
 * rows instead. Each item is paired with a device handler fragment created by reflection from the
 * class name in the device's template. showDevicesList and showDevicesMap are filled together, and
 * handler listeners registered during a build are unregistered by removeShowDevicesList, which
 * every rebuild runs first.
 */
package com.dalravex.assistance.control;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseRefreshNotitleFragment;
import com.dalravex.assistance.control.devices.AbstraceEqtFragment;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesTemplateEntity;
import com.dalravex.assistance_core.dbbean.ScenesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutDevicesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutScenesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractControlFragment extends BaseRefreshNotitleFragment {

    private static String TAG = "AbstractControlFragment";
    public static boolean isAdd = false;
    /**
     * Static, so shared by every instance. It is cleared after the first shortcut-space build so
     * the status read runs once, and ControlFragment.onDestroy sets it back to true.
     */
    public static boolean isFirst = true;
    /**
     * Page index in the pager, taken from the "position" argument in onCreate.
     */
    private int position = 0;

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    /**
     * Taken from the "spaceName" argument; compared with GlobalVariable.ShortcutId to choose where
     * the device rows come from.
     */
    private String spaceName;

    /**
     * Static value shared across instances; ControlFragment.onDestroy resets it to 0.
     */
    public static int currentView = 0;
    private Toast toast = null;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 刷新界面Hander
     */
    protected MainUIHander mUIHander;

    /**
     * Empty hook that runs on the main thread for every message mUIHander receives; subclasses
     * override it to react to posted messages.
     */
    protected void handleMessages(Message msg) {

    }


    /**
     * A non-static inner class, so it holds the enclosing fragment; onDestroy clears its queued
     * messages and callbacks.
     */
    class MainUIHander extends Handler {
        protected MainUIHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleMessages(msg);
        }
    }

    private List<ScenesEntity> scenesList = new ArrayList<>();//当前需要显示的场景列表
    private List<DevicesEntity> devicesList = new ArrayList<>();//当前需要显示的电器列表
    /**
     * Shortcut rows read for the current gateway; each init call replaces these lists.
     */
    private List<ShortcutScenesEntity> shortcutScenesList;
    private List<ShortcutDevicesEntity> shortcutDevicesList;

    public List<ScenesEntity> getScenesList() {
        return scenesList;
    }

    private ZytCore mZytCore;

    public ZytCore getmZytCore() {
        return mZytCore;
    }

    public DBManager getmDBManager() {
        return mDBManager;
    }

    private DBManager mDBManager;
    /**
     * Display items in devicesList order; devices that are null or have no template are left out.
     */
    private List<Devices> showDevicesList = new ArrayList<>();
    /**
     * Maps a device uuid to its index in showDevicesList. num only advances when an item is added,
     * so the indices stay aligned with the list. Example: A, null, B (both with templates) gives
     * A->0 and B->1. If a uuid appears twice, the later index wins.
     */
    private HashMap<String, Integer> showDevicesMap = new HashMap<>();

    public List<Devices> getShowDevicesList() {
        return showDevicesList;
    }

    public HashMap<String, Integer> getShowDevicesMap() {
        return showDevicesMap;
    }

    /**
     * Reads the hint back after super stores it, then calls onVisible or onInvisible each time the
     * flag is set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }


    /**
     * Arguments must be set before creation; ControlFragmentContent's adapter supplies "spaceName"
     * and "position". The handler is bound to the activity's main looper.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        mDBManager = mZytCore.getmDBManager();
        Bundle bundle = getArguments();
        setSpaceName(bundle.getString("spaceName"));
        setPosition(bundle.getInt("position"));
        mUIHander = new MainUIHander(getActivity().getMainLooper());//消息循环
    }


    /**
     * Rebuilds scenesList in the order of the gateway's shortcut-scene rows, looking each scene up
     * by its uuid and the core's gateway id.
     */
    public void initScenesList() {
        scenesList.clear();

        ContentValues whereValues = new ContentValues();
        whereValues.put("gateway_uuid", AppContext.getZytInfo().getGwID());
        shortcutScenesList = mDBManager.getEntityList(ShortcutScenesEntity.class, whereValues);
        for (int i = 0; i < shortcutScenesList.size(); i++) {
            ScenesEntity scenesEntity = (ScenesEntity) mDBManager.getSingleScenesEntity(shortcutScenesList.get(i).getScenes_uuid(), mZytCore.getmZytInfo().getGwID());
            LogUtil.e(TAG, scenesEntity.toString());
            scenesList.add(scenesEntity);
        }

    }


    /**
     * removeShowDevicesList runs first, so handlers from the previous build get removeListener
     * before their items are dropped; the map is cleared here as well.
     */
    public void initShowDevicesList() {
        removeShowDevicesList();//移除原来有的数据
        devicesList.clear();//清空电器数组
        showDevicesMap.clear();//清空电器MAP
        // The shortcut space takes devices in shortcut-row order; any other space asks the
        // database for that space's devices.
        if (getSpaceName().equals(GlobalVariable.ShortcutId)) {


            ContentValues whereValues = new ContentValues();
            whereValues.put("gateway_uuid", AppContext.getZytInfo().getGwID());
            shortcutDevicesList = mDBManager.getEntityList(ShortcutDevicesEntity.class, whereValues);
            for (ShortcutDevicesEntity entity : shortcutDevicesList) {
                LogUtil.e("shortcut", entity.toString());
            }
            for (int i = 0; i < shortcutDevicesList.size(); i++) {
                // Each lookup result is added as is, so a missing device stays in devicesList and
                // is skipped below.
                DevicesEntity devicesEntity = mDBManager.getDevice(shortcutDevicesList.get(i).getDevices_uuid(), mZytCore.getmZytInfo().getGwID());
                devicesList.add(devicesEntity);
            }

        } else {
            devicesList = mDBManager.getSpaceDevicesEntity(getSpaceName(), mZytCore.getmZytInfo().getGwID());//从数据库中读取当前空间所拥有的电器
        }
        AbstraceEqtFragment abstraceEqtFragment;
        // Next index for showDevicesMap.
        int num = 0;
        for (int i = 0; i < devicesList.size(); i++) {
            // Reset for each device, so an item whose handler can't be built gets null instead of
            // the previous device's handler.
            abstraceEqtFragment = null;
            DevicesEntity devicesEntity = devicesList.get(i);//单个电器
            // A null device is skipped, and later entries in devicesList are still shown.
            if (devicesEntity == null) continue;
            LogUtil.e("devicesEntity=", devicesEntity.toString());
            DevicesTemplateEntity devicesTemplateEntity = (DevicesTemplateEntity) mDBManager.getDevicesTemplate(devicesEntity.getHaid(), devicesEntity.getSubtype());//电器模板

            // A device without a template gets no display item and no map entry.
            if (devicesTemplateEntity != null) {
                LogUtil.e("devicesTemplateEntity", devicesTemplateEntity.toString());
                // Defaults kept when no handler is built: show type -1, the default state from
                // GlobalVariable, and not read.
                int RelationId = -1;
                String devicesState = GlobalVariable.Devices_default;
                boolean isRead = false;
                if (devicesTemplateEntity != null) {
                    devicesEntity.setCustom_icon(devicesTemplateEntity.getIcon());//设置自定义图标
                    // The handler field holds a fully qualified class name. That class needs a
                    // public no-argument constructor and must extend AbstraceEqtFragment for the
                    // cast.
                    if (!TextUtils.isEmpty(devicesTemplateEntity.getHandler()) && (devicesTemplateEntity.getHandler().length() > 0)) {

                        try {
                            // Reflection failures are only printed; the device is then shown with
                            // the defaults above and no handler.
                            abstraceEqtFragment = (AbstraceEqtFragment) Class.forName(devicesTemplateEntity.getHandler()).newInstance();
                        } catch (java.lang.InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (abstraceEqtFragment != null) {
                            // The handler gets the activity and the device before showType and
                            // isRead are read; registerListener runs last and is undone in
                            // removeShowDevicesList.
                            abstraceEqtFragment.setmContext(getActivity());
                            abstraceEqtFragment.setDevicesEntity(devicesEntity);
                            RelationId = abstraceEqtFragment.showType();
                            isRead = abstraceEqtFragment.isRead();
                            abstraceEqtFragment.registerListener();
                        }


                    }
                }
                // Copies the stored device fields plus the handler's show type, state and read
                // flag into the display item.
                Devices mDevices = new Devices();
                mDevices.setName(devicesEntity.getName());
                mDevices.setUuid(devicesEntity.getUuid());
                mDevices.setLabel(devicesEntity.getLabel());
                mDevices.setSpatial_name(devicesEntity.getSpatial_name());
                mDevices.setType_uuid(devicesEntity.getType_uuid());
                mDevices.setTemplate_uuid(devicesEntity.getTemplate_uuid());
                mDevices.setCustom_icon(devicesEntity.getCustom_icon());
                mDevices.setHaid(devicesEntity.getHaid());
                mDevices.setInside_id(devicesEntity.getInside_id());
                mDevices.setAllowed_remote(devicesEntity.isAllowed_remote());
                mDevices.setRole(devicesEntity.getRole());
                mDevices.setGateway_uuid(devicesEntity.getGateway_uuid());
                mDevices.setSubtype(devicesEntity.getSubtype());
                mDevices.setSort(devicesEntity.getSort());
                mDevices.setShowType(RelationId);
                mDevices.setDecicesState(devicesState);//设置电器展示状态
                mDevices.setRead(isRead);
                mDevices.setAbstraceEqtFragment(abstraceEqtFragment);
                showDevicesList.add(mDevices);
                showDevicesMap.put(devicesEntity.getUuid(), num++);

            }


        }


        // Only a shortcut-space build triggers a status read, and only the first one since isFirst
        // was last reset.
        if (getSpaceName().equals(GlobalVariable.ShortcutId) && isFirst) {
            Log.e(TAG, "第一次进入电器读取常用电器状态");
            isFirst = false;
            // isFirst is cleared before reading, so later builds by any instance skip the read.
            readAllDevicesStatus();
        }
    }

    /**
     * 读取当前空间所有设备状态
     */
    public void readAllDevicesStatus() {
        // Runs initTask on each item's handler, skipping items without one, and then the static
        // readAll sends the requests.
        for (int i = 0; i < getShowDevicesList().size(); i++) {
            Devices mDevices = getShowDevicesList().get(i);

            LogUtil.e("readStatus", "Devices--" + mDevices.getLabel());
            AbstraceEqtFragment abstraceEqtFragment = mDevices.getAbstraceEqtFragment();
            if (abstraceEqtFragment != null)
                abstraceEqtFragment.initTask();
        }

        AbstraceEqtFragment.readAll();//发送指令
        if (getShowDevicesList().size() != 0 && AbstraceEqtFragment.getMessageArraySize() == 0) {//不为空

        }
    }


    /**
     * 删除所有电器界面和监听
     */
    public void removeShowDevicesList() {

        // Pairs each registerListener from initShowDevicesList with removeListener before the list
        // is cleared; showDevicesMap is left for the caller to clear.
        for (int i = 0; i < getShowDevicesList().size(); i++) {
            Devices mDevices = getShowDevicesList().get(i);
            AbstraceEqtFragment abstraceEqtFragment = mDevices.getAbstraceEqtFragment();
            if (abstraceEqtFragment != null)
                abstraceEqtFragment.removeListener();
        }
        getShowDevicesList().clear();
    }


    @Override
    public void onStop() {
        super.onStop();


    }


    /**
     * Passing null removes every pending message and callback, so none reach handleMessages after
     * destruction.
     */
    @Override
    public void onDestroy() {
        mUIHander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
