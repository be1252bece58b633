/*
 * Wraps one MQTT connection from the fusesource client library: start() builds the connection
 * settings, and connect() opens a link that subscribe(), unsubscribe(), sendMsg() and disconnect()
 * then use. Every call on that link is posted to the link's own dispatch queue, and each is
 * skipped when no link exists. A tracer and a listener are bound to the link that was current when
 * connect() made them, and they ignore events from any older link. mLastDate, guarded by the
 * MqttClient.class lock, holds the time of the last counted incoming frame; zero means the client
 * has not heard from the current link or has been marked down. Incoming messages are decoded as
 * UTF-8, handed to the optional IOnPublishListener, and then acknowledged.
 */
package com.dalravex.assistance_core.connect;

import android.util.Log;

import java.net.URISyntaxException;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.fusesource.mqtt.client.Tracer;
import org.fusesource.mqtt.codec.CONNACK;
import org.fusesource.mqtt.codec.MQTTFrame;

public class MqttClient {
    private final String TAG = MqttClient.class.getSimpleName();
    /**
     * Stays null until start() runs; connect() dereferences it, so start() must be called first.
     */
    private MQTT mMqtt = null;

    /**
     * The host, port and credentials are read only in start(), so changing them afterwards has no
     * effect on a configured MQTT object.
     */
    private String host = "mqtt.example";
    private int port = 1886;
    private String userName = "YOUR_MQTT_USERNAME";
    private String password = "YOUR_MQTT_PASSWORD";
    /**
     * This is the link all operations post to. Each connect() replaces it and disconnect() clears
     * it, and the tracer and listener compare against it by identity.
     */
    private CallbackConnection callbackConnection = null;
    /**
     * The subscription topic is this prefix plus clientID, for example "private/" +
     * "68060A5F1BBDB2E4"; publishes to any destination other than "XINYUCENTER" use the same
     * prefix.
     */
    private String subscribe_str = "private/";
    private String subscribe_service_str = "service/";
    /**
     * This is the destination sendMsg(String) publishes to until setGatewayID replaces it.
     */
    private String gatewayID = "0CC65501746F";
    private String clientID = "68060A5F1BBDB2E4";

    /**
     * Milliseconds since the epoch. The lock is the class object, so every MqttClient instance
     * contends on the same monitor.
     */
    private long mLastDate = 0;

    /**
     * May be null; onPublish then only acknowledges the message.
     */
    private IOnPublishListener onPublishListener = null;

    public interface IOnPublishListener {
        void onPublish(String message);
    }

    public void setGatewayID(String gatewayID) {
        this.gatewayID = gatewayID;
    }

    /**
     * Configures settings only and opens no connection. With clean session set, the broker keeps
     * no subscriptions between connections, so subscribe() is needed after each connect.
     */
    public void start(String cID) {
        clientID = cID;
        mMqtt = new MQTT();
        try {
            mMqtt.setHost(host, port);
            mMqtt.setClientId(clientID);
            mMqtt.setCleanSession(true);
            mMqtt.setKeepAlive((short) 60);
            mMqtt.setUserName(userName);
            mMqtt.setPassword(password);

            // Allows up to 10 first-connect attempts and 3 reconnects. The delay starts at 10 ms
            // and doubles each time (10, 20, 40, …), capped at 30000 ms.
            mMqtt.setConnectAttemptsMax(10L);
            mMqtt.setReconnectAttemptsMax(3L);
            mMqtt.setReconnectDelay(10L);
            mMqtt.setReconnectDelayMax(30000L);
            mMqtt.setReconnectBackOffMultiplier(2.0);

            // 1024*1024*2 = 2,097,152 bytes for each socket buffer.
            mMqtt.setReceiveBufferSize(1024*1024*2);
            mMqtt.setSendBufferSize(1024*1024*2);
            mMqtt.setTrafficClass(8);
            // A rate of zero disables the library's read and write throttling.
            mMqtt.setMaxReadRate(0);
            mMqtt.setMaxWriteRate(0);

            // connect() replaces this tracer with one that knows its connection.
            mMqtt.setTracer(new MqttTracer());

        } catch (URISyntaxException e1) {
            // If setHost throws, mMqtt stays non-null but is only partly configured, and only a
            // log line reports it.
            e1.printStackTrace();
            Log.e(TAG, "初始化MqttClient失败");
        }
    }

    public void connect() {
        // The tracer is installed before callbackConnection() so the new link reports frames
        // through it.
        MqttTracer tracer = new MqttTracer();
        mMqtt.setTracer(tracer);
        callbackConnection = mMqtt.callbackConnection();
        // Set before the connect runs so onReceive's identity check matches from the first frame
        // onward.
        tracer.connection = callbackConnection;
        callbackConnection.listener(new MqttConnectionListener());
        final CallbackConnection connection = callbackConnection;
        // The library's connection is only used on its own dispatch queue, here and below: calls
        // from other threads race with its handling of incoming frames, and frames get lost.
        connection.getDispatchQueue().execute(new Runnable() {
            @Override
            public void run() {
                connection.connect(new MqttConnectCallback());
            }
        });
    }


    /**
     * Subscribes with QoS EXACTLY_ONCE; the SUBACK it triggers is the first frame the tracer
     * counts toward mLastDate.
     */
    public void subscribe() {
        //订阅主题  private/clientID  QoS -- Quality of Service 服务质量                QoS.EXACTLY_ONCE 确保消息精确只送一次
        Log.e(TAG, "subscribe=" + subscribe_str + clientID);
        final Topic[] topics = {new Topic(UTF8Buffer.utf8(subscribe_str + clientID), QoS.EXACTLY_ONCE)};
        final CallbackConnection connection = callbackConnection;
        if (null != connection) {
            connection.getDispatchQueue().execute(new Runnable() {
                @Override
                public void run() {
                    connection.subscribe(topics, new SubscribeCallback());   //订阅
                }
            });
        }
    }

    public void unsubscribe() {
        //取消订阅主题
        Log.e(TAG, "unsubscribe=" + subscribe_str + clientID);
        final UTF8Buffer[] topics = {UTF8Buffer.utf8(subscribe_str + clientID)};
        final CallbackConnection connection = callbackConnection;
        if (null != connection) {
            connection.getDispatchQueue().execute(new Runnable() {
                @Override
                public void run() {
                    connection.unsubscribe(topics, new UNSubscribeCallback());
                }
            });
        }
    }

    /**
     * Publishes to "private/" plus gatewayID.
     */
    public void sendMsg(String msg) {
        //向默认主题发布消息
        Log.e(TAG, "msg=" + msg);
        sendMsg(gatewayID, msg);
    }

    /**
     * For example, to = "XINYUCENTER" publishes on "service/XINYUCENTER" and to = "ABC" publishes
     * on "private/ABC". A null `to` throws on the dispatch queue rather than in the caller.
     */
    public void sendMsg(final String to, final String msg) {
        //向指定主题发布消息
        final CallbackConnection connection = callbackConnection;
        if (null != connection) {
            connection.getDispatchQueue().execute(new Runnable() {
                @Override
                public void run() {
                    if(to.equals("XINYUCENTER")) {
                        Log.e(TAG, "topic = " + subscribe_service_str + to);
                        // The retain flag is true, so the broker keeps this as the last message on
                        // the topic for later subscribers. The message is encoded with the
                        // platform default charset.
                        connection.publish(subscribe_service_str + to, msg.getBytes(), QoS.EXACTLY_ONCE, true, new PublishCallback());
                    }else{
                        Log.e(TAG, "topic = " + subscribe_str + to);
                        connection.publish(subscribe_str + to, msg.getBytes(), QoS.EXACTLY_ONCE, true, new PublishCallback());
                    }
                }
            });
        }
    }

    /**
     * The field and mLastDate are cleared at once, before the queued disconnect runs, so later
     * operations become no-ops and a second call does nothing until connect() runs again.
     */
    public void disconnect() {
        if (null != callbackConnection) {
            final CallbackConnection connection = callbackConnection;
            connection.getDispatchQueue().execute(new Runnable() {
                @Override
                public void run() {
                    connection.disconnect(null);//断开链接
                }
            });
            callbackConnection = null;
            synchronized(MqttClient.class) {
                mLastDate = 0;
            }
        }
    }

    /**
     * Logs all traffic and updates mLastDate from incoming frames.
     */
    private class MqttTracer extends Tracer {
        /** The link this tracer reports on, set by connect() before that link starts. */
        private CallbackConnection connection = null;

        @Override
        public void debug(String message, Object... args) {
            super.debug(message, args);
            Log.e(TAG, String.format("debug: " + message, args));
        }

        @Override
        public void onReceive(MQTTFrame frame) {
            super.onReceive(frame);
            // Every incoming frame refreshes the timestamp, keep-alive responses included, so a
            // nonzero value means the connection has been heard from. The CONNACK does not count:
            // the link is usable once the SUBACK that follows it arrives, or replies could be lost.
            if (frame.messageType() == CONNACK.TYPE) {
                return;
            }
            synchronized(MqttClient.class) {
                // Frames from a link already dropped or replaced do not count.
                if (connection == null || connection != callbackConnection) {
                    return;
                }
                mLastDate = System.currentTimeMillis();
            }
            Log.e(TAG, "recv: " + frame + "===" + mLastDate);
        }

        @Override
        public void onSend(MQTTFrame frame) {
            super.onSend(frame);
            Log.e(TAG, "send: " + frame);
        }
    }

    /**
     * Returns 0 when the current link has sent no counted frame or has been marked down; otherwise
     * it returns the time of the most recent one.
     */
    public long getmLastDate() {
        synchronized(MqttClient.class) {
            return mLastDate;
        }
    }

    /**
     * 连接回调
     */
    private class MqttConnectionListener implements Listener {

        /** The link this listener reports on, the current one when connect() made it. */
        private final CallbackConnection connection = callbackConnection;

        /**
         * 连接成功
         */
        @Override
        public void onConnected() {
            Log.e(TAG, "============MqttConnectionListener 连接成功============");


        }

        @Override
        public void onDisconnected() {
            synchronized(MqttClient.class) {
                // A link already replaced by connect() reports its end late; only the current one
                // may mark the client down, or a switch would undo the new link's subscription.
                if (connection == callbackConnection) {
                    mLastDate = 0;
                }
            }
            Log.e(TAG, "============MqttConnectionListener 断开链接============");
        }

        /**
         * The topic is logged but not passed on; every message, whatever its topic, reaches the
         * same listener.
         */
        @Override
        public void onPublish(UTF8Buffer topic, Buffer body, Runnable ack) {
            //此处处理从服务器接收的消息
            Log.e(TAG, "============MqttConnectionListener 接收到信息 topic= " + topic.toString() + "============");

            if (onPublishListener != null) {
                try {
                    // Decoding and the listener both run inside the try block, so a failure in
                    // either still reaches ack.run() below, and the library can complete delivery.
                    onPublishListener.onPublish(UTF8Buffer.decode(body));
                } catch (Exception e) {
                    Log.e(TAG,"============MqttConnectionListener 消息返回处理异常 ============");
                }
            }
            ack.run();
        }

        /**
         * 连接失败
         */
        @Override
        public void onFailure(Throwable value) {
            Log.e(TAG, "===========MqttConnectionListener 连接失败===========");
        }
    }

    //连接回调
    private class MqttConnectCallback implements Callback<Void> {
        /**
         * 连接成功
         */
        @Override
        public void onSuccess(Void value) {
            Log.e(TAG, "============MqttConnectCallback 连接成功============");

        }

        /**
         * 连接失败
         */
        @Override
        public void onFailure(Throwable value) {
            Log.e(TAG, "============MqttConnectCallback 连接失败：" + value.getLocalizedMessage() + "============");
        }
    }

    //取消订阅回调
    private class UNSubscribeCallback implements Callback<Void> {
        @Override
        public void onSuccess(Void value) {
            Log.e(TAG, "========取消订阅成功=======");
        }

        @Override
        public void onFailure(Throwable value) {
            Log.e(TAG, "========取消订阅失败=======");

        }
    }

    //订阅回调
    private class SubscribeCallback implements Callback<byte[]> {
        @Override
        public void onSuccess(byte[] value) {
            Log.e(TAG, "========订阅成功=======");
        }

        @Override
        public void onFailure(Throwable value) {
            Log.e(TAG, "========订阅失败=======");
        }
    }

    //发布消息回调
    private class PublishCallback implements Callback<Void> {
        @Override
        public void onSuccess(Void value) {
            Log.e(TAG, "========消息发布成功=======");
        }

        @Override
        public void onFailure(Throwable value) {
            Log.e(TAG, "========消息发布失败=======");
        }
    }

    /**
     * Set this before connecting; messages that arrive while it is null are acknowledged and
     * dropped.
     */
    public void setOnPublishListener(IOnPublishListener onPublishListener) {
        this.onPublishListener = onPublishListener;
    }

}
