/*
 * Bound service that creates one PushBinder around a new MqttClient on the first bind and returns
 * that same binder on every later bind.
 */
package com.dalravex.assistance_core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalravex.assistance_core.connect.MqttClient;

/**
 * 推送服务：绑定时创建PushBinder，以手机的deviceID作为MQTT客户端ID
 */
public class PushService2 extends Service {

    private PushBinder mPushBinder;

    @Override
    public IBinder onBind(Intent intent) {
        // Only the first bind's deviceID extra is used; later binds reuse the existing binder and
        // their extra is not read.
        if (mPushBinder == null) {
            mPushBinder = new PushBinder(new MqttClient());
            mPushBinder.initRemote(intent.getStringExtra("deviceID"));
        }
        return mPushBinder;
    }
}
