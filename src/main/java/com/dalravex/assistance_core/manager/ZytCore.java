/*
 * Builds the shared core objects once at construction: a background HandlerThread with its
 * Handler, a client id, gateway info, the database manager, and local query, message and camera
 * managers. The native library is loaded when the class is initialized, before any constructor
 * runs. Getters hand these objects out, and stop drops pending work and quits the thread.
 */
package com.dalravex.assistance_core.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.mobile.MobilePhoneInfo;
import com.dalravex.assistance_core.utils.UUIDUtil;
import com.solrono.assistance.zyt;

/**
 * core类
 *
 */
public class ZytCore {
    static {
        // 加载本地动态库
        System.loadLibrary("zyt-droid");
    }

    private ZytInfo mZytInfo;
    private DBManager mDBManager;
    /**
     * Created with the object but started only in the constructor.
     */
    private HandlerThread mTaskThread = new HandlerThread("DalraVex.PublicTask.Thread");
    private Handler mHandler;
    private GatewayInfoEntity mGatewayInfoEntity;
    private MessageManager mMessageManager;
    private LocalQueryManager mLocalQueryManager;
    private CameraManager mCameraManager;
    private YkanSDKManager mYkanSDKManager;

    /**
     * 设备基本信息初始化类
     *
     * @param context
     */
    public ZytCore(Context context) {
        // Must start before getLooper, which returns null for a thread not yet started.
        mTaskThread.start();
        mHandler = new Handler(mTaskThread.getLooper());
        mZytInfo = new ZytInfo();

        // A failure to read the client id is logged, and the Android id (or a new UUID) is used in
        // the same crc_64 form instead.
        try {
            String clientID = MobilePhoneInfo.getMobilePhoneIMEIID(context);
            mZytInfo.setClientID(clientID);
        } catch (Exception e) {
            e.printStackTrace();
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // If the Android id is empty, a fresh UUID is hashed instead, so the client id then
            // differs on each such construction.
            mZytInfo.setClientID(zyt.crc_64(TextUtils.isEmpty(androidId) ? UUIDUtil.getUUID() : androidId).toUpperCase());
        }
        mGatewayInfoEntity = new GatewayInfoEntity();

        // 初始化数据库创建连接
        mDBManager = DBManager.getDbManager(context);
        // 初始化本地查询管理
        mLocalQueryManager = new LocalQueryManager(context);
        mMessageManager = new MessageManager(context);

        mCameraManager = new CameraManager(context);
        // init runs right after construction, so the camera manager is ready when its getter first
        // returns it.
        mCameraManager.init();
    }

    synchronized public void stop() {
        if (mHandler != null) {
            // Removes all queued callbacks and messages first, so nothing posted earlier runs
            // after stop.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Setting mTaskThread to null makes a second stop skip this block; mHandler is kept, while
        // getmTaskThread then returns null.
        if (mTaskThread != null && !mTaskThread.isInterrupted()) {
            mTaskThread.getLooper().quit();
            mTaskThread.quit();
            mTaskThread.interrupt();
            mTaskThread = null;
        }
    }

    public ZytInfo getmZytInfo() {
        return mZytInfo;
    }

    public GatewayInfoEntity getmGatewayInfoEntity() {
        return mGatewayInfoEntity;
    }

    public DBManager getmDBManager() {
        return mDBManager;
    }

    public Handler getmHandler() {
        // Handler bound to the task thread; work posted to it runs there one item at a time, in
        // order.
        return mHandler;
    }

    public HandlerThread getmTaskThread() {
        return mTaskThread;
    }

    public MessageManager getmMessageManager() {
        return mMessageManager;
    }

    public LocalQueryManager getmLocalQueryManager() {
        return mLocalQueryManager;
    }

    public CameraManager getmCameraManager() {
        return mCameraManager;
    }


}
