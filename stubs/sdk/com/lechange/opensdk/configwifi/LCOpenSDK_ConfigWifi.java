// Stand-in for the camera SDK: Wi-Fi configuration of a new camera. The real SDK sends the network's
// name and password over the air; this one sends them as a UDP datagram "deviceId\nssid\npassword" to
// port 5001 of this machine, where the camera stand-ins listen, every second until stopped. When the
// camera answers that it joined, the handler gets the pairing result, message 1000.
package com.lechange.opensdk.configwifi;

import android.os.Handler;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class LCOpenSDK_ConfigWifi {

    private static final String TAG = "LCOpenSDK_ConfigWifi";
    private static final int CAMERA_PORT = 5001;

    private static volatile Thread sSender;

    public static void configWifiStart(final String deviceId, final String ssid, final String password,
                                       String capabilities, final Handler handler) {
        Log.i(TAG, "configWifiStart " + deviceId + " " + ssid + " " + capabilities);
        final Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = (deviceId + "\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setSoTimeout(1000);
                    while (sSender == Thread.currentThread()) {
                        socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), CAMERA_PORT));
                        try {
                            DatagramPacket answer = new DatagramPacket(new byte[256], 256);
                            socket.receive(answer);
                            if (deviceId.equals(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8))) {
                                handler.obtainMessage(1000).sendToTarget();
                                return;
                            }
                        } catch (SocketTimeoutException e) {
                            // no camera heard it yet: send again
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "configWifi: " + e);
                }
            }
        }, TAG);
        sSender = sender;
        sender.start();
    }

    public static void configWifiStop() {
        Log.i(TAG, "configWifiStop");
        sSender = null;
    }
}
