/*
 * A process-wide singleton that sends strings as UTF-8 UDP datagrams to remoteIP on port 2500. It
 * also listens on local port 2501 on a single background thread and passes each non-blank datagram
 * to a listener. Each send opens its own socket on a new thread, so the caller never blocks.
 * startReceiveData and stopReceiveData coordinate through the thread and receiveDS fields. Closing
 * the socket ends the pending receive, which ends the loop.
 */
package com.dalravex.assistance.elian;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP 操作类
 */
public class UDPUtil {
	/**
	 * volatile makes double-checked locking publish a fully built instance to other threads.
	 */
	private static volatile UDPUtil mUDPUtil = null;
	private String localIP = null; // 本机IP
	private String remoteIP = null; // 远程IP
	// 绑定的本机端口、远程端口
	private int localPort = 2501;
	private int remotePort = 2500;
	
	/**
	 * The active receive thread, or null when not receiving. The loop compares itself against this
	 * field to know it is still the current receiver.
	 */
	private Thread thread = null;
	/**
	 * Published by the receiver thread so that stopReceiveData can close the socket from another
	 * thread.
	 */
	private DatagramSocket receiveDS = null; //接收端 DatagramSocket
	/**
	 * Called on the receiver thread, not the UI thread.
	 */
	public OnReceiveUDPListener onReceiveUDPListener = null;
	
	public static UDPUtil getInstance() {
		if (mUDPUtil == null) {
			synchronized (UDPUtil.class) {
                if (mUDPUtil == null) {
                	mUDPUtil = new UDPUtil();
                }
            }
        }
		return mUDPUtil;
	}
	
    /********************************设置部分***********************************/
	public String getLocalIP() {
		return localIP;
	}
	
	public void setLocalIP(String localIP) {
		this.localIP = localIP;
	}
	
	public String getRemoteIP() {
		return remoteIP;
	}
	
	public void setRemoteIP(String remoteIP) {
		this.remoteIP = remoteIP;
	}
	
	/********************************发送部分***********************************/
	/** 通过UDP发送数据 */
	public void sendData(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramSocket ds = null;
				try {
					// An unbound, ephemeral-port socket is created per send and closed in finally.
					ds = new DatagramSocket();
					byte[] sBuffer = data.getBytes("UTF-8");
					// The whole string goes out as one datagram. If no remote IP is set,
					// getByName(null) resolves to the loopback address.
					DatagramPacket dp = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(getRemoteIP()), remotePort);
					ds.send(dp);
					Log.e("UDPUTIL", "senddata data:"+data);
				} catch (IOException e1) {
					Log.e("UDPUTIL", "senddata error:"+e1.getMessage());
				} finally {
					if (ds != null)
						ds.close();
				}
			}
		}).start();
	}
	
	/********************************接收部分***********************************/
	/** 开启接收 */
	public void startReceiveData() {
		Log.e("test", "开启接收");
        // Guards against starting a second receiver while one is running.
        if (thread == null) {
        	receiveData();
        }
    }

    /** 停止接收 */
    public void stopReceiveData() {
        // Interrupting the thread alone would not unblock DatagramSocket.receive. Closing the
        // socket makes receive throw, which exits the loop through the catch.
        if (receiveDS != null) {
            // 先关闭
            receiveDS.close();
            receiveDS = null;
        }
        if (thread != null) {
            // 中断线程
            thread.interrupt();
            // Clearing the field makes the loop condition fail and allows an immediate restart;
            // the finally block clears the field only if it still points to its own thread, so a
            // newer receiver is kept.
            thread = null;
            Log.e("test", "停止接收");
        }
    }
	
	/** 接收 */
	private void receiveData() {
		if (thread == null) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e("UDPUtil","开启接收");
					DatagramSocket ds = null;
					try {
						// Binds the fixed local port. If the port is already in use, the
						// constructor throws and the thread ends through finally.
						ds = new DatagramSocket(localPort);
						receiveDS = ds;
						while (Thread.currentThread() == thread && !thread.isInterrupted()) {
							String mReceData = "";
							// Datagrams longer than 1024 bytes are cut to the buffer size.
							byte[] rBuffer = new byte[1024]; // 1024Byte
							DatagramPacket rPacket = new DatagramPacket(rBuffer, rBuffer.length);
							Log.e("UDPUTIL", "接收的数据1：receiver="+mReceData);
							ds.receive(rPacket);
							// Only the received length is decoded, then trimmed. For example, "
							// ON \n" becomes "ON", while an all-whitespace packet is dropped.
							mReceData = new String(rPacket.getData(), 0, rPacket.getLength(),"UTF-8");
							mReceData = mReceData.trim();
							if(!mReceData.trim().isEmpty()){
								Log.e("UDPUTIL", "接收的数据2：receiver="+mReceData);
								if(onReceiveUDPListener != null)
									onReceiveUDPListener.onReceiveMessage(mReceData);
							}
						}
					} catch (Exception e) {
						Log.e("UDPUTIL", "接收数据失败" + e.getMessage());
						e.printStackTrace();
					} finally {
						Log.e("UDPUTIL", "接收数据失败111111111111111111111");
						if (ds != null)
							ds.close();
						// Clears the field only if no newer receiver has replaced this thread.
						if (thread == Thread.currentThread())
							thread = null;
						}
				}
			});
			thread.start();
		}
	}

	/** 设置接收监听 */
	public void setOnReceiveUDPListener(OnReceiveUDPListener l) {
		onReceiveUDPListener = l;
	}

	/** onReceiveUDPListener监听接口 */
	public interface OnReceiveUDPListener {
	    /** 接收UDP数据 */
	    void onReceiveMessage(String msg);
	}
}
