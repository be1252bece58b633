/*
 * Sends security (IAS) commands to the gateway one at a time and turns each outcome into a local
 * broadcast for the screen. sendMsg sets a busy flag, sends the request on a new thread, then
 * waits on lockObject for up to GlobalVariable.ReadTaskWaitTime. OnReportReceived is reached
 * through the MessageManager registration on the IAS command id. It marks the reply as received
 * and wakes that thread. notifyView maps the reply or error into result, ext and msg extras.
 * registerLister must be called before replies can arrive, and removeLister wakes any thread still
 * waiting.
 */
package com.dalravex.assistance.security;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.core.IMessageSendListener;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.MessageManager;
import com.dalravex.assistance_core.utils.LogUtil;

//安防管理类
public class SecurityControlManager implements IMessageSendListener{
    /**
     * Busy flag: set on the caller's thread in sendMsg and cleared by the worker thread when it
     * finishes. While it is set, new requests are rejected and incoming reports are handled.
     */
    private boolean isTask = false;
    private Thread mThread = null;
    private Context mContext;
    /**
     * Guards the wait/notify handshake between the worker thread and the reply callback.
     */
    private Object lockObject = new Object();
    private String mValue = "";//本次保存设置的属性值
    /**
     * Set under the lock by OnReportReceived. The worker checks it before waiting, so a reply that
     * lands before the wait starts is not lost.
     */
    private volatile boolean mReplied = false;//本次请求是否已收到回复
    public SecurityControlManager(Context context){
        this.mContext = context;
    }

    //注册接收网关报文消息监听
    public void registerLister() {
        MessageManager.register(HA_CMDID_E.HA_CMDID_IAS.toString(),this);
    }

    //取消接收网关报文消息监听
    public void removeLister() {
        synchronized(lockObject) {
            // Wakes a worker still waiting in sendMsg. mReplied stays false, but the elapsed time
            // is short of the limit, so no timeout error is sent and the busy flag is cleared.
            lockObject.notify();//告诉等待锁的，该任务结束了
        }
        MessageManager.remove(HA_CMDID_E.HA_CMDID_IAS.toString(),this);
    }

    /**
     * 发送安防报文消息
     * @param cmd 命令
     * @param attr 属性名
     * @param values 属性值
     */
    public void sendMsg(final HA_CMDID_E cmd, final HA_ATTRID_E attr, final String values) {
        if (!isTask) {//发送报文前检查标志位
            isTask = true;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ProtocolMessage msg = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                    ControlXML controlXML = msg.getAttrEditable();
                    controlXML.setCmdId(cmd);
                    controlXML.setValue(attr, values);
                    // mValue records the value sent, so notifyView can label a SET reply. mReplied
                    // is reset before sending so only this request's reply can set it.
                    mValue = values;
                    mReplied = false;
                    AssistanceManager.getmAssistanceManager().getmZytCore().getmMessageManager().sendMessage(msg);
                    synchronized(lockObject) {
                        ProtocolMessage error = null;
                        try {
                            long start = System.currentTimeMillis();
                            // If the reply arrived between sendMessage and taking the lock, skip
                            // the wait entirely.
                            if (!mReplied) {
                                lockObject.wait(GlobalVariable.ReadTaskWaitTime);
                            }
                            //等待时间用尽仍未收到回复，视为超时
                            if (!mReplied && System.currentTimeMillis() - start >= GlobalVariable.ReadTaskWaitTime) {
                                error = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
                                // The timeout text is chosen per command; only alarm cancel, read
                                // and set have a message here.
                                if (cmd == HA_CMDID_E.HA_CMDID_IAS_ALERM_CANCEL) {
                                    error.setError("安防消警超时!");
                                } else if (cmd == HA_CMDID_E.HA_CMDID_IAS_READ) {
                                    error.setError("读取安防状态超时!");
                                } else if (cmd == HA_CMDID_E.HA_CMDID_IAS_SET) {
                                    error.setError("设置安防状态超时!");
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (error != null) {
                            notifyView(error);
                        }
                        // Cleared inside the lock after any error broadcast, so the next sendMsg
                        // is accepted only once this request is fully done.
                        isTask = false;
                    }
                }
            });
            mThread.start();
        } else {
            // A request made while another is pending is dropped, and the busy error is broadcast
            // at once on the caller's thread.
            ProtocolMessage error = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            error.setError("正在发送消息!");
            notifyView(error);
        }
    }

    //注册监听事件接收报文解析
    @Override
    public void OnReportReceived(ProtocolMessage message) {
        LogUtil.e("SecurityControlManager","OnReportReceived");
        // Reports that arrive when no request is outstanding are ignored. The broadcast is sent on
        // the thread that delivered the report, after the lock is released.
        if (isTask) {
            synchronized(lockObject) {
                mReplied = true;
                lockObject.notify();//任务执行完成，告诉其他等待执行的
            }
            notifyView(message);//通知前端拿到控制后的数据
        }
    }

    //通过广播告诉前端结果
    public void notifyView(ProtocolMessage msg) {
        // result is 1 for success and 0 for failure, ext carries the status label, and value
        // carries the text shown to the user.
        int result = 0;
        String ext = "";
        String value = "";
        if(TextUtils.isEmpty(msg.getError())) {
            result = 1;
            HA_CMDID_E cmdId = msg.getAttr().getCmdId();
            if(cmdId == HA_CMDID_E.HA_CMDID_IAS_ALERM_CANCEL) {
                value = "安防消警成功!";
            } else if(cmdId == HA_CMDID_E.HA_CMDID_IAS_READ) {
                // A read reply is labeled from the status attribute it carries. An unknown status
                // leaves ext empty but result at 1, while a missing status sets result back to 0.
                String status = msg.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_IAS_STATUS);
                if(!TextUtils.isEmpty(status)) {
                    HA_ATTR_E status_value = zyt.str2ha_attr(status);
                    if(status_value == HA_ATTR_E.HA_ATTR_IAS_NORMAL){
                        ext = "已布防";
                    } else if(status_value == HA_ATTR_E.HA_ATTR_IAS_AROUND){
                        ext = "周界布防";
                    }else if(status_value == HA_ATTR_E.HA_ATTR_IAS_CANCEL){
                        ext = "未布防";
                    }
                    value = "读取安防状态成功!";
                } else {
                    result = 0;
                    value = "读取安防状态失败!";
                }
            } else if(cmdId == HA_CMDID_E.HA_CMDID_IAS_SET) {
                // For a SET reply, the label comes from mValue, the value that was sent, not from
                // the reply. Sending the AROUND string gives ext "周界布防", and sending CANCEL gives
                // the "取消安防状态成功!" message.
                if(mValue.equals(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_NORMAL))){
                    ext = "已布防";
                    value = "设置安防状态成功!";
                } else if(mValue.equals(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_AROUND))){
                    ext = "周界布防";
                    value = "设置安防状态成功!";
                }else if(mValue.equals(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_CANCEL))){
                    ext = "未布防";
                    value = "取消安防状态成功!";
                }
            }
        } else {
            // Errors are reported with result 0, an empty ext and the error text as msg.
            value = msg.getError();
        }
        // This action must match the one SecurityFragment registers its receiver for.
        Intent intent = new Intent("dalravex.security.read.control.notify");
        intent.putExtra("result",result);
        intent.putExtra("ext",ext);
        intent.putExtra("msg",value);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
