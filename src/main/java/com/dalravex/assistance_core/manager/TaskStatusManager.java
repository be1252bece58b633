/*
 * Tracks whether the app is in the foreground, and shows notifications for pending background
 * tasks that are relaunched when the user unlocks. start registers a receiver for screen-on and
 * user-present broadcasts and begins a once-per-second foreground poll on a private HandlerThread.
 * addTask posts a notification and records an Intent with its start time and timeout. When the
 * screen comes on outside the lock screen, or the user unlocks, execTask runs on that thread,
 * dropping expired tasks and starting the Activity of each live one; stop unregisters, cancels the
 * task notifications and quits the thread, which start recreates.
 */
package com.dalravex.assistance_core.manager;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务服务类
 */
public class TaskStatusManager {

    /**
     * Every task notification uses this id, so the task id used as the tag is what tells them
     * apart in notify and cancel.
     */
    private static final int NotificationID = 1;
    class Task {
        /**
         * Milliseconds after startTime during which the task may still be launched.
         */
        int timeOut;
        /**
         * Taken from the notification's when field, in epoch milliseconds.
         */
        long startTime;
        Intent intent;
        Notification notification;
    }
    // true 服务开启 false 服务关闭
    private boolean mIsRun;
    // 应用运行状态 在后台标志
    private boolean mIsAppBackground = false;
    /**
     * -1 until the first poll, then the last reading: 1 for foreground, 0 for background.
     */
    private int mPreStatus = -1;
    private HandlerThread mTaskStatusThread;
    private Handler mHandler;
    private Context mContext;
    private ActivityManager mActivityManager;
    private String mPackageName;
    /**
     * 后台消息通知栏
     **/
    private HashMap<String, Task> mBackGroundTask = new HashMap<String, Task>();

    public TaskStatusManager(Context ctx) {
        this.mContext = ctx;
        mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        mPackageName = ctx.getPackageName();
        mTaskStatusThread = new HandlerThread("DalraVex.TaskStatus.Thread");
        mTaskStatusThread.start();
        // The thread is started just before getLooper, which returns null for an unstarted
        // HandlerThread.
        mHandler = new Handler(mTaskStatusThread.getLooper());
    }

    /**
     * 应用是否在后台
     *
     * @return
     */
    public boolean getIsAppBackground() {
        return mIsAppBackground;
    }

    public void setIsAppBackground() {
        // Only sets true; the poll sets it false again when it sees the app return to the
        // foreground.
        mIsAppBackground = true;
    }

    synchronized public void start() {
        if (!mIsRun) {
            mIsRun = true;
            // stop sets the thread to null, so a restart after stop builds a new thread and
            // Handler here.
            if (mTaskStatusThread == null) {
                mTaskStatusThread = new HandlerThread("DalraVex.TaskStatus.Thread");
                mTaskStatusThread.start();
                mHandler = new Handler(mTaskStatusThread.getLooper());
            }
            //注册屏幕亮屏服务
            try {
                // Unregistering first prevents a double registration; when nothing is registered
                // the call throws and the exception is only logged.
                mContext.unregisterReceiver(actionReceiver);
            } catch (Exception e) {
                Log.d("TaskStatusManager", "释放屏幕亮屏服务错误");
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            mContext.registerReceiver(actionReceiver, filter);
            //服务处理问题
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int foreground = isAppOnForeground();
                    // The first reading only seeds the previous state, so no transition is
                    // reported at start.
                    if (mPreStatus == -1) {
                        mPreStatus = foreground;
                    }

                    //后台切入前台 设置应用切下前后台为前端
                    if (foreground == 1 && mPreStatus == 0) {
                        Log.e("info", "由后台切入前台运行");
                        mPreStatus = foreground;
                        mIsAppBackground = false;
                    } else if (foreground == 0 && mPreStatus == 1) {
                        Log.e("info", "由前台切入后台运行");
                        mPreStatus = foreground;
                        mIsAppBackground = true;
                    }
                    // Reposts itself every second until the looper is quit in stop.
                    mHandler.postDelayed(this, 1000);
                }
            });
        }
    }

    final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @SuppressWarnings("static-access")
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyguardManager mKeyguardManager = (KeyguardManager) mContext
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // True while the lock screen is shown.
            boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
            // SCREEN_ON while the lock screen is up is ignored; the USER_PRESENT that follows
            // unlocking triggers the tasks instead.
            if (!flag || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // The 100 ms delayed post runs execTask on the task thread, not the receiver's
                // thread.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        execTask();
                    }
                }, 100);
            }
        }
    };

    /**
     * 执行任务
     */
    synchronized private void execTask() {
        // 遍历副本，超时任务会从集合中移除
        for (Map.Entry<String, Task> entry : new HashMap<String, Task>(mBackGroundTask).entrySet()) {
            // Example: startTime 3000 ms ago with timeOut 5000 launches the task; 6000 ms ago
            // removes it and cancels its notification.
            final Task task = mBackGroundTask.get(entry.getKey());
            long now = System.currentTimeMillis();
            long waitTime = now - task.startTime;
            if (waitTime >= task.timeOut) {
                this.removeTask(entry.getKey());
                Log.d("TaskStatusManager", "移除后台任务:" + entry.getKey());
            } else {
                // A launched task stays in the map with only its notification cancelled, so later
                // screen-on or unlock events launch it again until its timeout passes or
                // removeTask is called.
                mContext.startActivity(entry.getValue().intent);
                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(entry.getKey(), NotificationID);
            }
        }
    }

    /**
     * addTask:  <br/>. <br/>
     *
     * @param id           任务id
     * @param timeOut      任务执行前台过期时间
     * @param notification <br/>通知对象
     * @param intent
     */
    synchronized public void addTask(String id, int timeOut, Notification notification, Intent intent) {
        // Does nothing unless start has been called.
        if (mIsRun) {
            // A task with the same id replaces the earlier one.
            mBackGroundTask.remove(id);
            NotificationManager notificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知不可清除
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            //设置默认声音
            notification.defaults |= Notification.DEFAULT_SOUND;
            //设置默认振动
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            //设置默认推送灯光
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            //使用全部默认提醒
            notification.defaults = Notification.DEFAULT_ALL;
            // Blue LED, on for 5000 ms.
            notification.ledARGB = Color.BLUE;
            notification.ledOnMS = 5000;
            Task task = new Task();
            // The timeout counts from the notification's when value, not from this call.
            task.startTime = notification.when;
            task.timeOut = timeOut;
            task.notification = notification;
            task.intent = intent;
            mBackGroundTask.put(id, task);
            // Same tag and NotificationID as before, so an earlier notification for this id is
            // replaced.
            notificationManager.notify(id, NotificationID, notification);
        }
    }

    /**
     * 移除任务
     *
     * @param id 任务id
     */
    synchronized public void removeTask(String id) {
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id, NotificationID);
        // An unknown id is harmless here: cancel and remove both do nothing for it.
        mBackGroundTask.remove(id);
    }

    synchronized public void stop() {
        if (mIsRun) {
            //注销屏幕亮屏服务
            try {
                mContext.unregisterReceiver(actionReceiver);
            } catch (Exception e) {
                Log.d("TaskStatusManager", "释放屏幕亮屏服务错误", e);
            }
            // 取消上次通知
            for (String id : mBackGroundTask.keySet()) {
                ((NotificationManager) mContext.getSystemService(
                        Context.NOTIFICATION_SERVICE))
                        .cancel(id, NotificationID);
            }
            // 释放任务数据集合
            mBackGroundTask.clear();
            // Quitting the looper also ends the one-second poll; clearing the field lets start
            // create a fresh thread and Handler.
            if (mTaskStatusThread != null && !mTaskStatusThread.isInterrupted()) {
                mTaskStatusThread.getLooper().quit();
                mTaskStatusThread.quit();
                mTaskStatusThread.interrupt();
                mTaskStatusThread = null;
            }
            mIsRun = false;
        }
    }

    /**
     * 判断应用是否活动位于前台
     */
    public int isAppOnForeground() {
        // Becomes 1 when a process named like the package has foreground importance; stays 0
        // otherwise, including when the process list is null.
        int foreground = 0;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // 过滤进程名不相符
                if (appProcess.processName.equals(mPackageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = 1;
                    break;
                }
            }
        }
        return foreground;
    }

}
