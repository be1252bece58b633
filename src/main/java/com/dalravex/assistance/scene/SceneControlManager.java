/*
 * Sends one scene command at a time to the gateway on a worker thread and waits up to
 * GlobalVariable.ReadTaskWaitTime for the matching report. registerListener subscribes this object
 * to MessageManager for the activate, retrieve and deactivate command ids. While a send is
 * pending, OnReportReceived wakes the waiting worker through lockObject and shows the report. The
 * isTask flag blocks overlapping sends. Results, timeouts and busy errors reach the user as a
 * Toast that notifyView posts on the UI thread.
 */
package com.dalravex.assistance.scene;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.core.IMessageSendListener;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.MessageManager;
import com.dalravex.assistance_core.utils.LogUtil;

public class SceneControlManager implements IMessageSendListener {

    /**
     * Busy flag, set by sendMsg before it starts the worker and cleared by the worker once its
     * wait ends; volatile so OnReportReceived, on another thread, reads the current value.
     */
    private volatile boolean isTask = false;
    private Context mContext;
    private Thread mThread = null;
    /**
     * Monitor shared by the worker's wait and the notify calls in OnReportReceived and
     * removeListener.
     */
    private Object lockObject = new Object();

    /**
     * The context must be an Activity, because notifyView casts it in order to post to the UI
     * thread.
     */
    public SceneControlManager(Context context) {
        mContext = context;
    }

    /**
     * 注册相关的监听器
     */

    public void registerListener() {
        MessageManager.register(String.valueOf(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE), this);
        MessageManager.register(String.valueOf(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE), this);
        MessageManager.register(String.valueOf(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE), this);
    }

    /**
     * 移除相关的监听器
     */
    public void removeListener() {
        // Notifying first releases a worker that is still waiting, so it does not sit out the
        // whole timeout after this object stops listening; being woken early also means it shows
        // no timeout error.
        synchronized (lockObject) {
            lockObject.notify();
        }
        MessageManager.remove(String.valueOf(HA_CMDID_E.HA_CMDID_SCENE_ACTIVE), this);
        MessageManager.remove(String.valueOf(HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE), this);
        MessageManager.remove(String.valueOf(HA_CMDID_E.HA_CMDID_SCENE_DEACTIVE), this);
    }

    /**
     * 发送消息
     */

    public synchronized void sendMsg(final HA_CMDID_E cmd_id, final HA_ATTRID_E attr, final String scenes_uuid) {

        LogUtil.e("sendMsg   isTask=", String.valueOf(isTask));

        // Together with the synchronized method, this check lets only one request be in flight; a
        // second call shows a busy error instead of sending.
        if (!isTask) {
            isTask = true;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                    ControlXML controlXML = request.getAttrEditable();

                    controlXML.setCmdId(cmd_id);

                    // HA_ATTRID_INVALID means the command goes out with its id only and no
                    // attribute value.
                    if (attr != HA_ATTRID_E.HA_ATTRID_INVALID) {
                        controlXML.setValue(attr, scenes_uuid);
                    }

                    // Sending while holding the lock keeps a fast reply from notifying before wait
                    // starts, since OnReportReceived must take the same monitor and so blocks
                    // until wait releases it.
                    synchronized (lockObject) {
                        AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(request);
                        LogUtil.e("sceneCMD", "" + request.toXml());

                        long start = System.currentTimeMillis();
                        ProtocolMessage error = null;
                        try {
                            lockObject.wait(GlobalVariable.ReadTaskWaitTime);
                            // Elapsed time tells wake-up from timeout: if ReadTaskWaitTime were
                            // 3000 and a reply came after 800 ms, 800 < 3000 gives no error; a
                            // full 3000 ms builds an error whose text depends on whether the
                            // command was a retrieve.
                            if ((System.currentTimeMillis() - start) < GlobalVariable.ReadTaskWaitTime) {
                                // woken before the timeout, nothing to report
                            } else {
                                error = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                                if (cmd_id == HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE) {
                                    error.setError("读取情景超时!");
                                } else {
                                    error.setError("控制情景超时!");
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (null != error) {
                            notifyView(error);
                        }
                        // Cleared while still holding the lock, which lets the next sendMsg start
                        // a new worker.
                        isTask = false;
                    }
                }
            });
            mThread.start();
        } else {
            ProtocolMessage error = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            error.setError("正在发送消息!");
            notifyView(error);
        }

    }

    @Override
    public void OnReportReceived(ProtocolMessage report) {
        LogUtil.e("OnReportReceived","OnReportReceived");
        // Reports that arrive with no send pending are ignored.
        if (isTask) {
            synchronized (lockObject) {
                lockObject.notify();
            }
            notifyView(report);
        }
    }

    private void notifyView(final ProtocolMessage report) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg;
                // With no error text, the success message is chosen by the report's command id:
                // retrieve gets one text, any other command the other.
                if (TextUtils.isEmpty(report.getError())) {
                    report.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_UUID);
                    HA_CMDID_E cmdId = report.getAttr().getCmdId();

                    if (cmdId == HA_CMDID_E.HA_CMDID_SCENE_RETRIEVE) {
                        msg = "读取情景成功!";
                    } else {
                        msg = "控制情景成功!";
                    }
                } else {
                    msg = report.getError();
                }

                // Uses the application context, so the Toast does not depend on the Activity.
                Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isTask() {
        return isTask;
    }
}
