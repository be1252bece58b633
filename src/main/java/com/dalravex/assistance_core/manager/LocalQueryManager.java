/*
 * Finds gateways on the local network over SSDP. startIPBroadCast starts a HandlerThread that runs
 * an SSDPManager to receive replies, and another HandlerThread that repeatedly sends the client
 * ID. Each reply, and each heartbeat passed to the public ReceiveClientMessageHandler, becomes a
 * GatewayInfoEntity. That entity is stored in a map keyed by the exact gateway ID and in a list
 * that holds one entry per ID, ignoring case. The methods that change the map or the list
 * synchronize on the instance, and stopIPBroadCast tears both threads down.
 */
package com.dalravex.assistance_core.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.local.SSDPManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 局域网查找管理器
 *
 */
public class LocalQueryManager {
    private static final String TAG = "LocalQueryManager";

    private Handler mSenderBroadCastIPHandler;
    private HandlerThread mSenderBroadCastIPThread;
    private Handler mReceiveBroadCastIPHandler;
    private HandlerThread mReceiveBroadCastIPThread;

    private Map<String, GatewayInfoEntity> mOnlineGateway = null;
    private SSDPManager mSSDPManagerRunnable;
    private Runnable mBroadCastExitServerRunnable;
    private List<GatewayInfoEntity> gatewayList = new ArrayList<>();
    private Context mContext;

    public LocalQueryManager(Context context) {
        mOnlineGateway = new HashMap<String, GatewayInfoEntity>();
        this.mContext = context;
    }

    /**
     * Returns the live map, not a copy, so callers see it change as heartbeats arrive.
     */
    public Map<String, GatewayInfoEntity> getOnlineGateway() {
        return mOnlineGateway;
    }

    public List<GatewayInfoEntity> getGatewayList() {
        return gatewayList;
    }

    /**
     * Returns null for an unknown ID, or for one whose last heartbeat is older than twice
     * GlobalEntity.getBROADCAST_TIME(). A stale entry is also removed from the map but stays in
     * gatewayList. For example, with a broadcast time of 5000 ms, an entry last seen 10001 ms ago
     * is dropped, while one seen 10000 ms ago is returned.
     */
    public synchronized GatewayInfoEntity getOnLineGateway(String gatewayID) {
        GatewayInfoEntity entity = null;
        if (mOnlineGateway.containsKey(gatewayID)) {
            Date currDate = new Date();
            long timeCurr = GlobalEntity.getBROADCAST_TIME() * 2;
            if ((currDate.getTime() - mOnlineGateway.get(gatewayID).getLastDate().getTime()) > timeCurr) {
                mOnlineGateway.remove(gatewayID);
            } else {
                entity = mOnlineGateway.get(gatewayID);
            }
        }
        return entity;
    }

    /**
     * Creates the receive thread only if none exists or it was interrupted. It then always calls
     * startBroadCastService, which clears the online map, and empties gatewayList, so earlier
     * discoveries are forgotten on every call.
     */
    public synchronized void startIPBroadCast() {
        if (mReceiveBroadCastIPThread == null || mReceiveBroadCastIPThread.isInterrupted()) {
            //接受网关回复信息。
            mReceiveBroadCastIPThread = new HandlerThread("DalraVex.ReceiveSSDPService");
            mReceiveBroadCastIPThread.setPriority(Thread.MAX_PRIORITY);
            mReceiveBroadCastIPThread.start();
            mReceiveBroadCastIPHandler = new Handler(mReceiveBroadCastIPThread.getLooper());
            try {
                //接受网关回复信息。
                mSSDPManagerRunnable = new SSDPManager(new SSDPManager.ISSDPMsgReceiveListener() {
                    @Override
                    public void process(String gwID, String gwIP, String label, String v, String compileType) {
                        ReceiveClientMessageHandler(gwID, gwIP, label, v, compileType);
                        android.util.Log.d(TAG, "接收组播中单播消息");
                    }
                });
                // Exceptions here are logged and leave mSSDPManagerRunnable null, so the sender
                // loop later quits both threads.
                mReceiveBroadCastIPHandler.post(mSSDPManagerRunnable);
            } catch (Exception e) {
                mSSDPManagerRunnable = null;
                android.util.Log.e(TAG, "接收组播服务创建失败。", e);
            }
        }

        startBroadCastService();
        gatewayList.clear();
    }

    /**
     * Pending tasks are removed from each handler before its looper quits, and SSDPManager.stop
     * runs before the receive thread's looper quits. The online map and gatewayList are left as
     * they are.
     */
    public synchronized void stopIPBroadCast() {
        //清理发送信息服务线程
        if (mSenderBroadCastIPHandler != null) mSenderBroadCastIPHandler.removeCallbacksAndMessages(null);
        if (mSenderBroadCastIPThread != null) {
            mSenderBroadCastIPThread.getLooper().quit();
            mSenderBroadCastIPThread.interrupt();
            mSenderBroadCastIPThread = null;
            android.util.Log.d(TAG, "退出发送组播消息服务。");
        }
        //清理接请IP发送信息服务线程
        if (mSSDPManagerRunnable != null) mSSDPManagerRunnable.stop();
        if (mReceiveBroadCastIPHandler != null) mReceiveBroadCastIPHandler.removeCallbacksAndMessages(null);
        if (mReceiveBroadCastIPThread != null) {
            mReceiveBroadCastIPThread.getLooper().quit();
            mReceiveBroadCastIPThread.interrupt();
            mReceiveBroadCastIPThread = null;
            android.util.Log.d(TAG, "退出组播服务。");
        }
    }

    /**
     * 收到心跳处理
     */
    public void ReceiveClientMessageHandler(ProtocolMessage protocolMessage) {
        String _from = protocolMessage.getFrom();
        if (!_from.contains("@")) {
            android.util.Log.e(TAG, "接收的数据格式错误！");
            return;
        }
        String gwID = _from.substring(0, _from.indexOf("@"));
        String gwIP = _from.substring(_from.indexOf("@") + 1);
        String label = protocolMessage.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_GW_LABEL);
        String version = protocolMessage.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_VERSION);
        String compileType = protocolMessage.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_GW_COMPILE);
        ReceiveClientMessageHandler(gwID, gwIP, label, version, compileType);
    }


    /**
     * Without ":" the port defaults to GlobalEntity.getTCP_SRV_PORT(). With one, the text after
     * the first ":" must parse to a number from 1 to 65535, or the heartbeat is dropped. So
     * "host:7000" yields ip "host" and port 7000, while "host:0" and "host:x" are rejected.
     */
    private synchronized void ReceiveClientMessageHandler(String gwID, String gwIP, String label, String v, String compileType) {
        String userString = gwID;
        String ipString = gwIP;
        int port = GlobalEntity.getTCP_SRV_PORT();
        if (ipString.contains(":")) {
            try {
                port = Integer.parseInt(ipString.substring(ipString.indexOf(":") + 1));
            } catch (NumberFormatException e) {
                android.util.Log.e(TAG, "接收的数据格式错误！");
                return;
            }
            if (port <= 0 || port > 65535) {
                android.util.Log.e(TAG, "接收的数据格式错误！");
                return;
            }
            ipString = ipString.substring(0, ipString.indexOf(":"));
        }

        // ZytInfo is updated only for a gateway already in mOnlineGateway whose ID matches the
        // local one, ignoring case. Its first heartbeat only records it. ZytInfo receives
        // ipString, without any ":port" suffix.
        String localGWID = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID();
        String action = "NEW";
        GatewayInfoEntity gatewayInfoEntity = null;
        // An existing entity is reused and changed in place, so the same object already held in
        // gatewayList reflects the update.
        if (mOnlineGateway.size() > 0) {
            gatewayInfoEntity = mOnlineGateway.get(gwID);
        }
        if (gatewayInfoEntity != null) {
            action = "更新心跳";
            if (gwID.equalsIgnoreCase(localGWID)) {
                action = "更新当前网关";
                AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().setGwID(gwID);
                //设置IP
                AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().setmGwLocalhostIP(ipString);
                //设置端口
                AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().setmGwLocalhostPort(port);
                //设置名称
                AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().setGwName(label);
                //设置版本号
                AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().setGwVersion(v);
            }
        } else {
            gatewayInfoEntity = new GatewayInfoEntity();
        }
        android.util.Log.d(TAG, "执行【" + action + "】接收网关端心跳信息：" + label + " IP:" + gwID + "@" + gwIP + " 网关版本：" + v + " 编译类型:" + compileType);

        gatewayInfoEntity.setIP(ipString);
        gatewayInfoEntity.setUserName(userString);
        gatewayInfoEntity.setLastDate(new Date());
        gatewayInfoEntity.setPort(port);
        gatewayInfoEntity.setLabel(label);
        gatewayInfoEntity.setGWVersion(v);
        gatewayInfoEntity.setCompileType(compileType);
        mOnlineGateway.put(userString, gatewayInfoEntity);
        int index = -1;

        // Removes an entry whose ID matches ignoring case and appends the current one, so the list
        // holds one entity per ID and the most recently heard gateway is last.
        for (int i = 0; i < gatewayList.size(); i++) {
            GatewayInfoEntity gatewayInfoEntity1 = gatewayList.get(i);
            //如果包含则更新已有的数据
            if (gatewayInfoEntity1.getUserName().equalsIgnoreCase(userString)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            gatewayList.remove(index);
        }
        gatewayList.add(gatewayInfoEntity);
    }

    /**
     * 每一次服务进行信息发送
     */
    private synchronized void runSenderBroadCastTimeTask() {
        String clientID = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getClientID();
        if (mSSDPManagerRunnable != null && clientID.length() > 0) {
            try {
                mSSDPManagerRunnable.sendMessage(clientID);

                if (mReceiveBroadCastIPThread == null) {
                    //重新获取网关端地址
                    startIPBroadCast();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the online map on every call, even when the sender thread is already running and
     * nothing new is started.
     */
    private synchronized void startBroadCastService() {
        mOnlineGateway.clear();

        if (mSenderBroadCastIPThread == null || mSenderBroadCastIPThread.isInterrupted()) {
            //发送信息线程。
            mSenderBroadCastIPThread = new HandlerThread("DalraVex.SenderSSDPService", android.os.Process.THREAD_PRIORITY_FOREGROUND);
            mSenderBroadCastIPThread.setPriority(Thread.MAX_PRIORITY);
            mSenderBroadCastIPThread.start();
            mSenderBroadCastIPHandler = new Handler(mSenderBroadCastIPThread.getLooper());
            // Captured so that re-posting keeps going through this handler even after the field is
            // replaced.
            final Handler senderHandler = mSenderBroadCastIPHandler;
            mBroadCastExitServerRunnable = new Runnable() {
                @Override
                public void run() {
                    // If the receiver was never created, both threads are quit and the task
                    // returns without re-posting. Otherwise it sends one broadcast and re-posts
                    // itself after a fifth of the broadcast time, for example every 1000 ms when
                    // that time is 5000. A null or interrupted sender thread skips the send but
                    // still re-posts.
                    if (mSenderBroadCastIPThread != null && !mSenderBroadCastIPThread.isInterrupted()) {
                        try {
                            if (mSSDPManagerRunnable == null) {
                                if (mSenderBroadCastIPThread != null) {
                                    mSenderBroadCastIPThread.getLooper().quit();
                                    mSenderBroadCastIPThread = null;
                                    Log.e(TAG, "在发送组播信息时,接收Runnable对象为空。");
                                }
                                if (mReceiveBroadCastIPThread != null) {
                                    mReceiveBroadCastIPThread.getLooper().quit();
                                    mReceiveBroadCastIPThread.interrupt();
                                    mReceiveBroadCastIPThread = null;
                                }
                                return;
                            }
                            runSenderBroadCastTimeTask();
                            // Each run drops the priority back to normal after sending, so only
                            // the first run executes at the raised priority set at startup.
                            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                            android.util.Log.d(TAG, "发送组播消息。");
                        } catch (Exception e) {
                        }
                    }
                    senderHandler.postDelayed(this, GlobalEntity.getBROADCAST_TIME() / 5);
                }
            };
            mSenderBroadCastIPHandler.post(mBroadCastExitServerRunnable);
            android.util.Log.d(TAG, "启动组播服务。");
        }
    }
}
