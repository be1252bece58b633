/*
 * Process-wide singleton flag that starts as force-killed in every new process. It stays that way
 * until setAppStatus(STATUS_NORMAL) is called, so checkAppIsKilled returns true after the system
 * recreates the process.
 */
package com.dalravex.assistance.commom.util;

/**
 * 记录App是否被系统回收：SplashActivity启动时设为正常，进程重建后回到默认值
 */
public class AppStatusManager {

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 1;

    private static AppStatusManager mAppStatusManager = new AppStatusManager();
    private int appStatus = STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        return mAppStatusManager;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public boolean checkAppIsKilled() {
        return appStatus == STATUS_FORCE_KILLED;
    }
}
