/*
 * Sends one protocol request for a single device on a background thread and waits for that
 * device's report, passing either the report or a timeout error to one listener. registerListener
 * adds this object to MessageManager under the device's name so that reports arrive in
 * OnReportReceived. sendMsg starts a worker that sends the request, then waits on lockObject for
 * up to GlobalVariable.ReadTaskWaitTime. OnReportReceived sets mReplied and notifies that wait.
 * The isTask flag turns a send made while another is pending into a busy error.
 */
package com.dalravex.assistance.control.setting;

import android.util.Log;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.core.IMessageSendListener;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.MessageManager;

public class EqtSettingManager implements IMessageSendListener {
    private static String TAG = "EqtSettingManager";
    /**
     * True from sendMsg until the worker finishes its wait; while true, sendMsg refuses new
     * requests, and OnReportReceived acts only while it is set.
     */
    private boolean isTask = false;
    private Thread mThread = null;
    private Object lockObject = new Object();
    /**
     * Written by the reporting thread and read by the worker, and reset to false at the start of
     * each send.
     */
    private volatile boolean mReplied = false;
    private DevicesEntity mDevicesEntity = null;
    /**
     * May be null, in which case notifyView drops results.
     */
    private IOnResponseListener onResponseListener;

    public EqtSettingManager(DevicesEntity mEntity) {
        this.mDevicesEntity = mEntity;
    }

    /**
     * Must be called before sendMsg, or replies never reach OnReportReceived and every request
     * ends in a timeout error.
     */
    public void registerListener() {
        Log.e(TAG, "========注册监听========");
        MessageManager.register(mDevicesEntity.getName(), this);
    }

    public void removeListener() {
        Log.e(TAG, "========删除监听========");
        MessageManager.remove(mDevicesEntity.getName(), this);
    }

    /**
     * Returns at once; results come through the listener, from the worker thread for timeouts or
     * from the reporting thread for replies.
     */
    public void sendMsg(final ProtocolMessage request) {

        if (!isTask) {
            this.isTask = true;
            mThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Reset before sending, so only a report arriving after this send can mark it
                    // as answered.
                    mReplied = false;
                    AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(request);
                    synchronized (lockObject) {
                        try {
                            long ts = System.currentTimeMillis();
                            // A report that came before this point set mReplied, and no wait is
                            // needed. Otherwise wait ends on a notify from OnReportReceived or on
                            // timeout; with a 5000 ms limit, a report at 1200 ms gives no error.
                            if (!mReplied) {
                                lockObject.wait(GlobalVariable.ReadTaskWaitTime);
                            }
                            // Stays null when a reply arrived; that reply was already forwarded by
                            // OnReportReceived.
                            ProtocolMessage errorMessage = null;
                            // No response within the wait time: report a failure
                            if (!mReplied && (System.currentTimeMillis() - ts) >= GlobalVariable.ReadTaskWaitTime) {
                                errorMessage = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                                // The error text depends on the command: a timed-out unbind
                                // request gets the label plus the unbind-failure text, and any
                                // command not listed, such as a settings read, gets the
                                // read-failure text.
                                if (request.getAttr().getCmdId() == HA_CMDID_E.HA_CMDID_DEV_SETTINGS) {
                                    errorMessage.setError("设置" + mDevicesEntity.getLabel() + "失败!");
                                } else if(request.getAttr().getCmdId() == HA_CMDID_E.HA_CMDID_SETTINGS_DEV_UNBIND){
                                    errorMessage.setError(mDevicesEntity.getLabel() + "解绑失败!");
                                }else if(request.getAttr().getCmdId() == HA_CMDID_E.HA_CMDID_SETTINGS_DEV_BIND){
                                    errorMessage.setError(mDevicesEntity.getLabel() + "绑定失败!");
                                }else {
                                    errorMessage.setError("读取" + mDevicesEntity.getLabel() + "失败!");
                                }
                            }

                            if (errorMessage != null) {
                                notifyView(errorMessage);
                            }
                        } catch (InterruptedException e) {
                            // An interrupted wait reports no error to the listener, but isTask is
                            // still cleared below.
                            e.printStackTrace();
                        }
                        // Cleared only after any error has been reported, so a new sendMsg is
                        // accepted only once this request is finished.
                        EqtSettingManager.this.isTask = false;

                    }
                }
            });
            mThread.start();
        } else {
            // Busy case: the request is not sent, and the error goes to the listener on the
            // caller's thread.
            ProtocolMessage mRspMessage = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            mRspMessage.setError("正在发送消息!");
            notifyView(mRspMessage);
        }
    }

    @Override
    public void OnReportReceived(ProtocolMessage message) {
        // Any report that arrives while a task is pending wakes the worker, even one for another
        // command or device. It is forwarded only for the four settings and bind commands, and
        // only when the device name matches ignoring case; for example, "Fan1" matches a device
        // named "fan1".
        if (isTask) {
            synchronized (lockObject) {
                mReplied = true;
                lockObject.notify();
            }
            ControlXML xml = message.getAttr();
            HA_CMDID_E cmdID = xml.getCmdId();
            String eqtName = xml.getEqName();
            if ((cmdID == HA_CMDID_E.HA_CMDID_DEV_SETTINGS || cmdID == HA_CMDID_E.HA_CMDID_DEV_SETTINGS_READ || cmdID == HA_CMDID_E.HA_CMDID_SETTINGS_DEV_UNBIND || cmdID == HA_CMDID_E.HA_CMDID_SETTINGS_DEV_BIND) && eqtName.equalsIgnoreCase(mDevicesEntity.getName())) {
                notifyView(message);
            }
        }
    }

    private void notifyView(ProtocolMessage message) {
        if (onResponseListener != null) {
            onResponseListener.onResponse(message);
        }
    }

    /**
     * Replaces the single listener; passing null stops all delivery.
     */
    public void setOnPublishListener(IOnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    public interface IOnResponseListener {
        void onResponse(ProtocolMessage message);
    }

}
