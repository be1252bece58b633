/*
 * Sends read or control requests for one device and waits on a worker thread for a reply or a
 * timeout. Results reach the main thread through a Handler, where subclasses show them.
 * action(message, isInit) sets a busy flag and starts the worker, which sends the message or
 * leaves it in the static queue, then may wait on lockObject. OnReportReceived posts matching
 * replies as code 2; the worker posts timeouts as code 0; rejected calls post code 1. setmContext
 * must run before any action or reply, because it creates the handler.
 */
package com.dalravex.assistance.control.devices;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.core.IMessageSendListener;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.MessageManager;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.FontUtil;
import com.dalravex.assistance_core.utils.HaidUtil;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstraceEqtFragment extends BaseTitleFragment implements IMessageSendListener{

    private DevicesEntity devicesEntity;// 此碎片对应的控制对象
    /**
     * Busy flag. action sets it and the handler clears it on codes 0 and 2. The worker clears it
     * at once for single non-lock messages, and onDestroy clears it too. While it is true, every
     * action call is rejected with a "sending" error.
     */
    private boolean isTask = false;// 任务是否开启
    private Thread mThread = null;// 发送消息的线程
    private Object lockObject = new Object();// 线程锁对象
    /**
     * Set by a reply before notify, so the worker can skip waiting if the reply arrived before it
     * took the lock. Each new task resets it to false.
     */
    private boolean isReplied = false;// 当前任务是否已收到回复，受lockObject保护
    protected Typeface typeface;// 字体
    /**
     * Static, so it is shared by every fragment instance. Init reads pile up here until readAll
     * sends them together.
     */
    private static List<ProtocolMessage> mSendQueue = new ArrayList<ProtocolMessage>();// 初始化读取消息队列
    /**
     * Stays null until setmContext runs. Every path in action and OnReportReceived posts through
     * it.
     */
    private MyHandler handler = null;// 消息处理handler
    private Context mContext;// 上下文
    protected ZytCore zytCore;// 控制核心
    protected DevicesControlsActivity controlsActivity;// DevicesControlsActivity面板对象
    private static String TAG = AbstraceEqtFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        if (getActivity() instanceof DevicesControlsActivity) {
            controlsActivity = (DevicesControlsActivity) getActivity();
        }
        typeface = FontUtil.getInstance(getActivity()).getmTypeface();
    }

    public int showType() {
        return -1;
    }

    // 是否支持读
    public boolean isRead() {
        return false;
    }

    // 读取数据是否必须一条消息一条消息读取
    public boolean isSingle() {
        return true;
    }

    // 注册监听
    public void registerListener() {
        Log.e(TAG, "========注册监听========");
        MessageManager.register(getDevicesEntity().getName(), this);
    }

    // 移除监听
    public void removeListener() {
        Log.e(TAG, "========删除监听========");
        MessageManager.remove(getDevicesEntity().getName(), this);
    }

    // UI控制
    public void control(String operate) {

    }

    // UI控制
    public void controlLock(String status) {

    }

    // 初始化读取，加入读取队列，不阻塞主线程
    public void initTask() {
        // Only reading, multi-message devices queue an init read. For example, isRead true and
        // isSingle false gives read(true): the message is added to mSendQueue and not sent until
        // readAll.
        if (isRead() && !isSingle()) {
            read(true);
        }
    }

    // UI控制
    public void action(ProtocolMessage message) {
        action(message, false);
    }

    // 消息读取
    public void read() {
        read(false);
    }

    // 消息读取
    private void read(final boolean isInit) {
        final ProtocolMessage message = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML ctl = message.getAttrEditable();
        // A security device gets the IAS read command and every other device gets the device read
        // command. The eqName set below is what OnReportReceived matches replies against.
        if (getDevicesEntity().getHaid().equals(HaidUtil.SECURITY)) {
            ctl.setCmdId(HA_CMDID_E.HA_CMDID_IAS_READ);
        } else {
            ctl.setCmdId(HA_CMDID_E.HA_CMDID_DEV_READ);
        }
        ctl.setEqName(getDevicesEntity().getName());
        LogUtil.e("setEqName", getDevicesEntity().getName());
        action(message, isInit);
    }

    // 消息发送方法
    private void action(final ProtocolMessage message, final boolean isInit) {
        Log.e(TAG, "action(AbstraceEqtFragment.java:136)-->>开始控制：" + toString());
        // Only one task per fragment at a time; the else branch handles overlapping calls.
        if (!isTask) {
            isTask = true;
            synchronized (lockObject) {
                // Reset under the same lock the worker reads it with, so a reply to this task can
                // be recorded before the wait starts.
                isReplied = false;
            }
            // An init message is only queued and the worker skips sending it. It still enters the
            // reply wait, so the batch sent by readAll must be answered within ReadTaskWaitTime or
            // a timeout error is shown.
            if (isInit) {
                mSendQueue.add(message);
            }
            // 开启线程
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!isInit) {
                        Log.e(TAG, "发送消息：" + message.toXml());
                        AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager()
                                .sendMessage(message);
                    }
                    // 进行读取操作或锁门或解锁
                    if (isSingle()) {// 门锁等待回复直至超时，其他单条消息直接结束任务
                        // The inner isSingle check repeats the outer one, so only the door-lock
                        // haid matters here. A door lock waits up to 8000 ms; any other single
                        // message ends the task without waiting, though a later reply is still
                        // handled as code 2.
                        if (isSingle() && HaidUtil.DOOR_LOCK.equals(getDevicesEntity().getHaid())) {
                            synchronized (lockObject) {
                                long start = System.currentTimeMillis();
                                Message handlerMessage;
                                ProtocolMessage pm = null;
                                try {
                                    // If the reply already arrived, waiting is skipped and the
                                    // elapsed time stays near zero, so no timeout is raised.
                                    if (!isReplied) {
                                        lockObject.wait(8 * 1000L);
                                    }
                                    // wait returns nothing, so a timeout is detected by elapsed
                                    // time. A notify after 3000 ms gives 3000 < 8000, pm stays
                                    // null and no error is posted. This timeout message carries no
                                    // error text.
                                    if (System.currentTimeMillis() - start >= 8 * 1000L) {
                                        pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Posting code 0 makes the main thread call updateError, notify
                                // the lock and clear isTask.
                                if (pm != null) {
                                    handlerMessage = handler.obtainMessage();
                                    handlerMessage.what = 0;
                                    handlerMessage.obj = pm;
                                    handler.sendMessage(handlerMessage);
                                }
                            }
                        } else {
                            isTask = false;
                        }
                    } else {
                        synchronized (lockObject) {
                            long start = System.currentTimeMillis();
                            Message handlerMessage;
                            ProtocolMessage pm = null;
                            try {
                                if (!isReplied) {
                                    lockObject.wait(GlobalVariable.ReadTaskWaitTime);
                                }
                                // ReadTaskWaitTime is compared against milliseconds from
                                // currentTimeMillis, the same unit wait takes.
                                if (System.currentTimeMillis() - start >= GlobalVariable.ReadTaskWaitTime) {
                                    pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                                    // Only the device read command gets the "read" timeout
                                    // wording. Every other command, including the IAS read, gets
                                    // the "control" wording.
                                    if (message.getAttr().getCmdId() == HA_CMDID_E.HA_CMDID_DEV_READ) {
                                        pm.setError("读取" + getDevicesEntity().getLabel() + "超时!");
                                    } else {
                                        pm.setError("控制" + getDevicesEntity().getLabel() + "超时!");
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (pm != null) {
                                handlerMessage = handler.obtainMessage();
                                handlerMessage.what = 0;
                                handlerMessage.obj = pm;
                                handler.sendMessage(handlerMessage);
                            }
                        }
                    }
                }
            });
            mThread.start();
        } else {
            // For this one haid value the user also sees a toast.
            if ("01040314".equals(getDevicesEntity().getHaid())) {
                ToastUtil.showMessage(getActivity(), "操作过于频繁，请稍后再试");
            }
            // A rejection posts code 1, which only shows the error. It leaves isTask and the
            // running worker untouched.
            ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            pm.setError("正在发送消息!");
            LogUtil.e("action", "正在发送消息");
            Message handlerMessage = handler.obtainMessage();
            handlerMessage.what = 1;
            handlerMessage.obj = pm;
            handler.sendMessage(handlerMessage);
        }
    }

    // 返回消息队列长度
    public static int getMessageArraySize() {
        return mSendQueue.size();
    }

    // 读取所有设备
    public static void readAll() {
        // Sends the whole queue in one sendMessage call, then clears it. An empty queue does
        // nothing.
        if (mSendQueue.size() > 0) {
            AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(mSendQueue);
            LogUtil.e("mSendQueue", mSendQueue.size() + "");
            mSendQueue.clear();
        }
    }

    // 消息处理的Handler
    public class MyHandler extends Handler {

        // Looper负责在线程中创建消息队列
        protected MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 means timeout, 1 means rejected as busy, 2 means a reply arrived.
            if (msg.what == 0) {// 超时收到的消息
                ProtocolMessage message = (ProtocolMessage) msg.obj;
                updateError(message);
                synchronized (lockObject) {
                    // Wakes the worker if it is still waiting; after a timeout it has usually left
                    // the wait already.
                    lockObject.notify();// 唤醒控制线程
                }
                isTask = false;
            }

            if (msg.what == 1) {// 正在发送消息的消息
                ProtocolMessage message = (ProtocolMessage) msg.obj;
                updateError(message);
            }

            if (msg.what == 2) {// 正常收到的消息
                synchronized (lockObject) {
                    // isReplied is set before notify so a worker that has not yet started waiting
                    // skips the wait.
                    isReplied = true;
                    lockObject.notify();// 唤醒控制线程
                }
                isTask = false;
                ProtocolMessage message = (ProtocolMessage) msg.obj;
                // An empty error means success. Single-message fragments get a fixed success text
                // through updateError; others pass the full reply to updateUI.
                if (TextUtils.isEmpty(message.getError())) {// 查无错误消息，在UI上更新数据
                    if (isSingle()) {
                        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                        pm.setError("发送消息成功!");
                        updateError(pm);
                    } else {
                        updateUI(message);
                    }
                } else {// 有错误，在UI上提示错误信息
                    // The reply's error text is copied into a fresh message, so updateError
                    // receives only the error.
                    ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                    pm.setError(message.getError());
                    updateError(pm);
                }
            }
        }
    }

    // 错误信息显示在指定的地方
    public void updateError(final ProtocolMessage attrinfo) {

    }

    // 控制后更新UI
    public void updateUI(final ProtocolMessage protocolMessage) {

    }

    // 广播
    public void notification(HashMap<String, String> data, String msg) {
        // The bundle holds devices_uuid, then every map entry; a map key "devices_uuid" would
        // replace the uuid because it is put later. msg is added unless it equals the not-found
        // text. getmContext must be set or the broadcast cannot be sent.
        Intent intent = new Intent("dalravex.devices.read.control.notify");
        Bundle bundle = new Bundle();
        bundle.putString("devices_uuid", getDevicesEntity().getUuid());
        for (String key : data.keySet()) {
            bundle.putString(key, data.get(key));
        }
        if (!msg.equals("未找到电器!")) {
            bundle.putString("msg", msg);
        }
        intent.putExtra("bundle", bundle);
        LogUtil.e("notification", "notification");
        getmContext().sendBroadcast(intent);
    }

    /**
     * Same intent and bundle layout as the map version, but with a single status entry.
     */
    public void notification(String status, String msg) {
        Intent intent = new Intent("dalravex.devices.read.control.notify");
        Bundle bundle = new Bundle();
        bundle.putString("devices_uuid", getDevicesEntity().getUuid());
        bundle.putString("status", status);
        if (!msg.equals("未找到电器!")) {
            bundle.putString("msg", msg);
        }
        intent.putExtra("bundle", bundle);
        LogUtil.e("notification", "notification");
        getmContext().sendBroadcast(intent);
    }

    // 接收消息
    @Override
    public void OnReportReceived(ProtocolMessage message) {

        if (message == null) {// 没有返回消息
            Log.e(TAG, "数据上来是空的");
        } else {
            LogUtil.e("OnReportReceived", message.getAttr().getEqName());
            // Settings, settings-read, bind and unbind replies are ignored here. Any other reply
            // is posted as code 2 only when its eqName matches this device's name, ignoring case.
            // This happens even when no task is running, and it still clears isTask.
            if (message.getAttr().getCmdId() != HA_CMDID_E.HA_CMDID_DEV_SETTINGS && message.getAttr().getCmdId() != HA_CMDID_E.HA_CMDID_DEV_SETTINGS_READ
                    && message.getAttr().getCmdId() != HA_CMDID_E.HA_CMDID_SETTINGS_DEV_UNBIND && message.getAttr().getCmdId() != HA_CMDID_E.HA_CMDID_SETTINGS_DEV_BIND) {
                if (message.getAttr().getEqName().equalsIgnoreCase(getDevicesEntity().getName())) {// 判断接受xml是否为发送的name
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = message;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public DevicesEntity getDevicesEntity() {
        return devicesEntity;
    }

    public void setDevicesEntity(DevicesEntity devicesEntity) {
        this.devicesEntity = devicesEntity;
    }

    public ZytCore getZytCore() {
        return zytCore;
    }

    public void setZytCore(ZytCore zytCore) {
        this.zytCore = zytCore;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
        // The handler is created once, on the main looper, so handleMessage and every updateError
        // and updateUI call run on the UI thread.
        if (handler == null) {
            handler = new MyHandler(Looper.getMainLooper());// 主线程消息队列
        }
    }

    @Override
    public void onDestroy() {
        // Wakes a worker still waiting on the lock and clears the busy flag, so the thread does
        // not sleep out its timeout after the fragment is gone.
        synchronized (lockObject) {
            lockObject.notify();
        }
        isTask = false;
        super.onDestroy();
    }
}
