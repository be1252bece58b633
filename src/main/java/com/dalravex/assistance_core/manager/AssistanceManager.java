/*
 * Builds a ZytCore, a TaskStatusManager and a ScreenManager from one Context, and publishes the
 * newest instance through a static getter that LocalQueryManager uses to reach ZytCore's info.
 * connectRemote drives the remote link through ZytCore's MessageManager. It sets the gateway ID,
 * starts the connection and polls until it is up. Once connected, it sends a client description
 * request that carries the credentials.
 */
package com.dalravex.assistance_core.manager;

import android.content.Context;
import android.util.Log;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;

public class AssistanceManager {
    private Context context;
    /**
     * Every constructor call overwrites this field, so the static getter returns the most recently
     * built instance, or null before any is built.
     */
    private static AssistanceManager mAssistanceManager;
    private ZytCore mZytCore;
    private TaskStatusManager mTaskStatusManager;
    private ScreenManager mScreenManager;

    public AssistanceManager(Context context) {
        this.context = context;
        mZytCore = new ZytCore(context);
        mTaskStatusManager = new TaskStatusManager(context);
        mScreenManager = new ScreenManager(context);
        mAssistanceManager = this;
    }

    public static AssistanceManager getmAssistanceManager() {
        return mAssistanceManager;
    }

    public ZytCore getmZytCore() {
        return mZytCore;
    }

    public TaskStatusManager getmTaskStatusManager() {
        return mTaskStatusManager;
    }

    public ScreenManager getmScreenManager() {
        return mScreenManager;
    }

    /**
     * Blocks the calling thread while it waits: 50 polls 100 ms apart allow about 5 seconds.
     * Returns true only if isRemoteConnect reported a connection in that time; otherwise the
     * remote link is stopped. MessageManager ignores these calls until its service binder
     * connects, so before bindPushMessage completes the result is false after the full wait.
     */
    public boolean connectRemote(String username, String password, String loginGWID) {
        boolean isOk = false;
        getmZytCore().getmMessageManager().setGatewayID(loginGWID);
        getmZytCore().getmMessageManager().startRemote();
        long startdate = System.currentTimeMillis();
        for (int i = 1; i <= 50; i++) {
            try {
                // An interrupt only cuts the current sleep short; the loop still runs all its
                // turns.
                Thread.sleep(100);
            } catch (
                    InterruptedException e
            ) {
                e.printStackTrace();
            }
            if (getmZytCore().getmMessageManager().isRemoteConnect()) {
                isOk = true;
                break;
            }
        }
        if (isOk == false) {
            getmZytCore().getmMessageManager().stopRemote();
        }
        long enddate = System.currentTimeMillis();
        Log.e("AssistanceManager", "开始连接时间=" + startdate + "==结束时间=" + enddate + "==间隔=" + (enddate - startdate));
        Log.e("MqttClient", "判断是否连接 isOK=" + isOk);
        if (isOk == true) {
            // The request names the ZytInfo gateway ID as the equipment, not loginGWID, and sets
            // the gateway flag to "0" before adding the username and password.
            ProtocolMessage request = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
            ControlXML ctl = request.getAttrEditable();
            ctl.setCmdId(HA_CMDID_E.HA_CMDID_CLIENT_DESC);
            ctl.setEqName(getmZytCore().getmZytInfo().getGwID());
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_CLIENT_IS_GATEWAY, "0");
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_CLIENT_USER, username);
            ctl.setValue(HA_ATTRID_E.HA_ATTRID_CLIENT_PASSWORD, password);
            request.setTo("XINYUCENTER");
            getmZytCore().getmMessageManager().sendMessage(request);
        }
        return isOk;
    }
}
