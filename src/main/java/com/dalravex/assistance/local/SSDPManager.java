/*
 * One DatagramSocket serves both directions: sendMessage sends the request, and run, on its own
 * thread, blocks in receive on that socket and passes each reply it can parse to the listener.
 * stop clears the flag and closes the socket, which makes the blocked receive throw and so ends
 * the loop.
 */
package com.dalravex.assistance.local;

import android.util.Log;

import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 局域网查找网关：向组播地址发送查找消息(HA_CMDID_FIND_IS_ONLINE)，在同一端口上接收网关的单播回复。
 * 回复的from为"网关ID@IP[:端口]"，带网关名称、版本、编译类型。
 * 组播地址可由系统属性ssdp.host、ssdp.port改写。
 */
public class SSDPManager implements Runnable {

    private static final String TAG = "SSDPManager";
    public static final String SSDP_HOST = "239.255.255.250";
    public static final int SSDP_PORT = 1900;

    public interface ISSDPMsgReceiveListener {
        void process(String gwID, String gwIP, String label, String v, String compileType);
    }

    private final ISSDPMsgReceiveListener mListener;
    private final DatagramSocket mSocket;
    /**
     * Volatile because stop runs on a different thread from the one looping in run.
     */
    private volatile boolean mRunning = true;

    public SSDPManager(ISSDPMsgReceiveListener listener) throws IOException {
        mListener = listener;
        // Bound to a free local port; because sending and receiving share it, the gateways'
        // replies arrive here.
        mSocket = new DatagramSocket();
    }

    public void sendMessage(String clientID) throws IOException {
        ProtocolMessage msg = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        msg.setFrom(clientID);
        msg.getAttrEditable().setCmdId(HA_CMDID_E.HA_CMDID_FIND_IS_ONLINE);
        byte[] data = msg.toXml().getBytes("UTF-8");
        InetAddress address = InetAddress.getByName(System.getProperty("ssdp.host", SSDP_HOST));
        int port = Integer.getInteger("ssdp.port", SSDP_PORT);
        mSocket.send(new DatagramPacket(data, data.length, address, port));
    }

    @Override
    public void run() {
        byte[] buffer = new byte[8192];
        while (mRunning) {
            // A fresh packet on each pass restores the full 8192-byte capacity, since the previous
            // receive shrank the length to that datagram's size; longer datagrams are cut off.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                mSocket.receive(packet);
            } catch (IOException e) {
                break;
            }
            ProtocolMessage msg = ProtocolMessage.fromXml(new String(packet.getData(), 0, packet.getLength()));
            if (msg == null || !msg.getFrom().contains("@")) {
                Log.e(TAG, "接收的数据格式错误！");
                continue;
            }
            String from = msg.getFrom();
            mListener.process(from.substring(0, from.indexOf("@")), from.substring(from.indexOf("@") + 1),
                    msg.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_GW_LABEL),
                    msg.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_VERSION),
                    msg.getAttr().getValue(HA_ATTRID_E.HA_ATTRID_GW_COMPILE));
        }
    }

    public void stop() {
        mRunning = false;
        mSocket.close();
    }
}
