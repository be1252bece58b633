/*
 * Holds screen-on wake locks keyed by string, in two separate maps. Global locks from setLock
 * replace any lock under the same key and may be held with no time limit until released, while
 * local message locks are always timed and are not renewed while still held. Each lock turns the
 * screen on when acquired and keeps it fully on, and every method that changes the maps is
 * synchronized on the instance.
 */
package com.dalravex.assistance_core.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 亮屏管理类，管理屏幕保持亮屏 接口
 */
@SuppressLint("Wakelock")
public class ScreenManager {

    /**
     * Global locks by key; an entry stays after a timed lock expires, until it is released or
     * replaced.
     */
    private HashMap<String, PowerManager.WakeLock> mLockeds;
    /**
     * Local message locks by key, each acquired with a timeout.
     */
    private HashMap<String, PowerManager.WakeLock> mLocalLockeds;
    private Context mCtx = null;
    private PowerManager mPowerManager;

    public ScreenManager(Context ctx) {
        mPowerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        mCtx = ctx;
        mLockeds = new HashMap<String, PowerManager.WakeLock>();
        mLocalLockeds = new HashMap<String, PowerManager.WakeLock>();
    }

    /**
     * 获取当前屏幕状态
     */
    public boolean isScreenOn() {
        // Reports false when no PowerManager was obtained.
        return mPowerManager == null ? false : mPowerManager.isScreenOn();
    }

    /**
     * 激烈唤醒屏幕保护 仅仅唤醒主屏幕 其它屏幕程序分别唤醒
     */
    public void setLock(String key) {
        // A timeout of 0 keeps the lock held until releaseWakeLock is called with the same key.
        this.setLock(key, 0);
    }

    /**
     * 激烈唤醒屏幕保护 仅仅唤醒主屏幕 其它屏幕程序分别唤醒
     */
    public void setKeyScreenON() {
        // Uses a fixed key with a 1000 ms timeout, so repeated calls restart a one-second wake
        // rather than stacking locks.
        this.setLock("dalravex.main.key.locked", 1000);
    }

    /**
     * 激烈唤醒屏幕保护 仅仅唤醒主屏幕 其它屏幕程序分别唤醒
     */
    synchronized public void setLock(String key, int outtime) {
        if (!TextUtils.isEmpty(key)) {
            // The previous lock under this key is released first so at most one held lock exists
            // per key; otherwise the replaced lock would stay held with nothing left to release
            // it.
            this.releaseWakeLock(key);
            PowerManager.WakeLock wakeLockObj = mPowerManager
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, key);
            // Any value of zero or below means no timeout.
            if (outtime > 0) {
                wakeLockObj.acquire(outtime);
            } else {
                wakeLockObj.acquire();
            }
            mLockeds.put(key, wakeLockObj);
        }
    }

    /**
     * 释放全局屏幕保持锁
     *
     * @param key
     */
    synchronized public void releaseWakeLock(String key) {
        if (!TextUtils.isEmpty(key) && mLockeds.containsKey(key)) {
            PowerManager.WakeLock wakeLockObj = mLockeds.get(key);
            // A timed lock may already have expired, and release on an unheld reference-counted
            // wake lock throws, so isHeld is checked first.
            if (null != wakeLockObj && wakeLockObj.isHeld()) {
                wakeLockObj.release();
            }
            mLockeds.remove(key);
        }
    }

    /**
     * 本地消息设置锁
     *
     * @param key
     */
    synchronized public void setLocalMsgLock(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (mLocalLockeds.containsKey(key)) {
                PowerManager.WakeLock wakeLockObj = mLocalLockeds.get(key);
                // A still-held lock is kept as it is, so a repeat call neither extends nor
                // restarts its timeout.
                if (wakeLockObj.isHeld()) {
                    return;
                }
                mLocalLockeds.remove(key);
            }
            PowerManager.WakeLock wakeLockObj = mPowerManager
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, key);
            // 锁有效时间为设备任务时间减5秒
            wakeLockObj.acquire(WorkConfig.EquipmentTaskTime - 5000);
            // With the default EquipmentTaskTime of 15000 ms the lock lasts 15000 - 5000 = 10000
            // ms.
            mLocalLockeds.put(key, wakeLockObj);
        }
    }

    /**
     * 本地消息释放锁
     *
     * @param key
     */
    synchronized public void releaseLocalWakeLock(String key) {
        if (!TextUtils.isEmpty(key) && mLocalLockeds.containsKey(key)) {
            PowerManager.WakeLock wakeLockObj = mLocalLockeds.get(key);
            if (null != wakeLockObj && wakeLockObj.isHeld()) {
                wakeLockObj.release();
            }
            mLocalLockeds.remove(key);
        }
    }

    /**
     * 清除锁
     */
    synchronized public void clearLocalWakeLock() {
        // 遍历副本，释放时会从集合中移除
        for (Object obj : new ArrayList<String>(mLocalLockeds.keySet())) {
            this.releaseLocalWakeLock((String) obj);
        }
        mLocalLockeds.clear();
    }

}
