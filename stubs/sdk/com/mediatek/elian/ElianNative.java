// Stand-in for the Wi-Fi smart-config library (a native library in the original). The real one sends
// the Wi-Fi settings over the air; this one sends them as a UDP datagram "ssid\npassword\ncustom" to
// port 5002 of this machine, where the gateway stand-ins not yet on the Wi-Fi listen, every second
// until stopped (tag "ElianNative" in the log). A gateway that joins answers the app by itself.
package com.mediatek.elian;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class ElianNative {

    private static final String TAG = "ElianNative";

    private volatile Thread mSender;

    /** There is no native library behind this stand-in, so loading always succeeds. */
    public static boolean LoadLib() {
        return true;
    }

    public void InitSmartConnection(String target, int authMode, int encryption) {
        Log.i(TAG, "InitSmartConnection " + target + " " + authMode + " " + encryption);
    }

    public void StartSmartConnection(String ssid, String password, String custom) {
        Log.i(TAG, "StartSmartConnection " + ssid + " " + custom);
        final byte[] data = (ssid + "\n" + password + "\n" + custom).getBytes(StandardCharsets.UTF_8);
        mSender = new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    while (mSender == Thread.currentThread()) {
                        socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 5002));
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "smart connection: " + e);
                }
            }
        }, TAG);
        mSender.start();
    }

    public void StopSmartConnection() {
        Log.i(TAG, "StopSmartConnection");
        mSender = null;
    }
}
