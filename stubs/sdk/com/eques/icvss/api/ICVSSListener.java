// Stand-in for the doorbell SDK: what a doorbell session reports to the app.
package com.eques.icvss.api;

import org.json.JSONObject;

public interface ICVSSListener {

    void onDisconnect(int code);

    void onPingPong(int time);

    void onMeaasgeResponse(JSONObject jsonObject);
}
