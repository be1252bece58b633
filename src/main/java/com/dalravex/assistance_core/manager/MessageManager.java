/*
 * Bridges the app and the bound PushService2. Once bindPushMessage connects, the PushBinder
 * carries the gateway ID, start and stop, connection state and outgoing messages. Every such call
 * does nothing while no binder is held. Incoming XML is parsed into a ProtocolMessage, and
 * processReport dispatches it to listeners in a static map keyed by exact command, by command
 * group as a fallback, and by equipment name. Reports for equipment names that have listeners are
 * also cached in EquipmentAdapterHelper.
 */
package com.dalravex.assistance_core.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.core.IMessageSendListener;
import com.dalravex.assistance_core.allinterface.IResponseDateListener;
import com.dalravex.assistance_core.service.PushBinder;
import com.dalravex.assistance_core.service.PushService2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageManager {
    private static String TAG = "MessageManager";
    private Context mContext;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until binding
     * completes.
     */
    private PushBinder pushBinder;
    /**
     * Static, so registrations apply to every MessageManager instance. register and remove hold
     * this map's lock; processReport copies the lists it needs under the lock.
     */
    private static Map<String, List<IMessageSendListener>> mListeners = new HashMap<String, List<IMessageSendListener>>();

    public MessageManager(Context context) {
        this.mContext = context;
    }

    /**
     * Binding is asynchronous: pushBinder stays null, and the calls below do nothing, until
     * onServiceConnected runs. The device ID reaches the service as the "deviceID" extra.
     */
    public void bindPushMessage(String device_id) {
        Intent intent = new Intent(mContext, PushService2.class);
        intent.putExtra("deviceID", device_id);
        mContext.bindService(intent, servicePushConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection servicePushConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            // The cast requires the service to return a PushBinder. The listener set here routes
            // each incoming string into processReport.
            pushBinder = (PushBinder) iBinder;
            pushBinder.setResponseDateListener(new ResponseDateListener());
        }

        // Stops the remote link on the old binder before dropping the reference.
        public void onServiceDisconnected(ComponentName componentName) {
            if (pushBinder != null) {
                pushBinder.stopRemote();
            }
            pushBinder = null;
        }
    };

    public class ResponseDateListener implements IResponseDateListener {

        // 获取返回的结果
        @Override
        public void responseData(String msg) {
            Log.e(TAG, "=========msg=" + msg + "=========");
            // When fromXml yields null the message is only logged and goes no further.
            ProtocolMessage report = ProtocolMessage.fromXml(msg);
            if (report != null) {
                processReport(report);
            }
        }
    }

    /**
     * 设置网关ID
     *
     * @param gID：网关ID
     **/
    public void setGatewayID(String gID) {
        Log.e(TAG, "=========setGatewayID gatewayID=" + gID + "=========");
        if (pushBinder != null) {
            pushBinder.setGatewayID(gID);
        }
    }

    /**
     * 开启远程连接
     **/
    public void startRemote() {
        Log.e(TAG, "=========startRemote=========");
        if (pushBinder != null) {
            pushBinder.startRemote();
        }
    }

    /**
     * 停止远程连接
     **/
    public void stopRemote() {
        Log.e(TAG, "=========stopRemote=========");
        if (pushBinder != null) {
            pushBinder.stopRemote();
        }
    }

    /**
     * 判断远程是否连接
     *
     * @return boolean:true表示连接；其他表示未连接。
     **/
    public boolean isRemoteConnect() {
        // Reports false while unbound, so AssistanceManager.connectRemote waits out its polls
        // instead of failing at once.
        if (pushBinder != null) {
            return pushBinder.isConnect();
        }
        return false;
    }

    /*
     * 发送消息
     *
     * @param ProtocolMessage：消息
     * */
    public void sendMessage(ProtocolMessage msg) {
        // Dropped without notice while unbound; nothing is queued for later.
        if (pushBinder != null) {
            pushBinder.sendMessage(msg);
        }
    }

    /*
     * 发送消息
     *
     * @param List<ProtocolMessage>：消息列表
     **/
    public void sendMessage(List<ProtocolMessage> msgList) {
        if (pushBinder != null) {
            pushBinder.sendMessage(msgList);
        }
    }

    /**
     * Tries listeners for the exact command string first. Only if that key has no list is the
     * group key from zyt.get_big_cmd tried. In both cases, listeners under the equipment name then
     * receive the report. So a report with command X and name "lamp1" reaches X's listeners, or
     * those of X's group, and then lamp1's. Listeners receive copies of the lists, so they can
     * register or remove during the callback.
     */
    private void processReport(ProtocolMessage report) {
        ControlXML attr = report.getAttr();
        HA_CMDID_E cmd = attr.getCmdId();
        String name = attr.getEqName();
        Log.e(TAG, "=========name=" + name + "=========");
        List<IMessageSendListener> ls;
        /**
         * 把收到的指令进行大类分组
         * 将分好组的数据回调回去
         * 具体转换操作在zyt.get_big_cmd(cmd)
         */
        ls = snapshotListeners(cmd.toString());
        if (ls != null) {
            for (int i = 0; i < ls.size(); i++) {
                IMessageSendListener listener = ls.get(i);
                if (listener != null) {
                    listener.OnReportReceived(report);
                }
            }
        } else {
            HA_CMDID_E big_cmd = zyt.get_big_cmd(cmd);
            ls = snapshotListeners(big_cmd.toString());
            if (ls != null) {
                for (int i = 0; i < ls.size(); i++) {
                    IMessageSendListener listener = ls.get(i);
                    if (listener != null) {
                        listener.OnReportReceived(report);
                    }
                }
            }
        }
        // A null or empty name never matches here, because register refuses empty names.
        ls = snapshotListeners(name);
        if (ls != null) {
            // The cache is written only for names that have listeners, and those listeners receive
            // the report read back from the cache.
            EquipmentAdapterHelper.addOrUpdateEquipmentData(name, report);
            for (int i = 0; i < ls.size(); i++) {
                IMessageSendListener listener = ls.get(i);
                if (listener != null) {
                    listener.OnReportReceived(EquipmentAdapterHelper.getEquipmentData(name));
                }
            }
        }
    }

    /**
     * Copies the list under the lock, so callbacks run outside it and concurrent register or
     * remove calls never change a list being iterated.
     */
    private static List<IMessageSendListener> snapshotListeners(String key) {
        synchronized (mListeners) {
            List<IMessageSendListener> ls = mListeners.get(key);
            return ls == null ? null : new ArrayList<IMessageSendListener>(ls);
        }
    }

    /*
     * 消息接收监听的注册
     *
     * @param name:name = cmd.ToString()、设备名称
     * @param IMessageSendListener:消息接收监听
     * */
    public static void register(String name, IMessageSendListener listener) {
        Log.e(TAG, "=========register name=" + name + "=========");
        if (TextUtils.isEmpty(name)) return;
        synchronized (mListeners) {
            List<IMessageSendListener> ls = mListeners.get(name);
            if (ls == null) {
                ls = new LinkedList<IMessageSendListener>();
                mListeners.put(name, ls);
            }

            boolean isAdd = true;
            for (int i = 0; i < ls.size(); i++) {
                if (listener == ls.get(i)) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                ls.add(listener);
            }
        }
    }

    /**
     * 消息接收监听的移除
     *
     * @param name:     name = cmd.ToString()、设备名称
     * @param listener: IMessageSendListener
     */
    public static void remove(String name, IMessageSendListener listener) {
        Log.e(TAG, "=========remove register name=" + name + "=========");
        synchronized (mListeners) {
            if (mListeners.containsKey(name)) {
                List<IMessageSendListener> ls = mListeners.get(name);
                List<IMessageSendListener> removeListener = new ArrayList<IMessageSendListener>();
                for (int i = 0; i < ls.size(); i++) {
                    IMessageSendListener _listener = ls.get(i);
                    if (listener == null || _listener == listener) {
                        removeListener.add(_listener);
                    }
                }

                if (removeListener.size() > 0) {
                    ls.removeAll(removeListener);
                }

                if (ls.size() == 0) {
                    mListeners.remove(name);
                    EquipmentAdapterHelper.removeEquipmentData(name);
                }
            }
        }
    }
}
