package net.dortatra.sz.flycam.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPServer implements Runnable {
	private final int PORT = 12581;
	private final int REMOUNT_PORT = 12580;
	/**
	 * Evaluated left to right as 1024 / 2, so the buffer holds 512 bytes and longer datagrams are
	 * cut short.
	 */
	private byte msg[] = new byte[1024 * 1/2];
	/**
	 * Volatile so that setLife(false) from another thread is seen by the loop, though only after
	 * receive returns.
	 */
	private volatile boolean life = true;
	private InetAddress iP = null ;
	private  String remoutUrl;
	
	public UDPServer(String remoutUrl) {
		this.remoutUrl = remoutUrl;
	}
	
	public boolean isLife() {
		return life;
	}
	public void setLife(boolean life) {
		this.life = life;
	}
	@Override
	public void run() {
		DatagramSocket sSocket = null;
		DatagramSocket relaySocket = null;
		DatagramPacket sPacket = new DatagramPacket(msg,msg.length);
		try {
			iP = InetAddress.getByName("127.0.0.1");
			sSocket = new DatagramSocket(REMOUNT_PORT);
			sSocket.setReuseAddress(true);
			relaySocket = new DatagramSocket(PORT);
			while (life) {
				try {
					sSocket.receive(sPacket);
					byte[]msg_byte = sPacket.getData();
					Log.i("DUPServer", new String(msg_byte, 0, sPacket.getLength()));
					DatagramPacket mPacket = new DatagramPacket(msg_byte, sPacket.getLength(), iP, PORT);
					try {
						sSocket.send(mPacket);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sSocket != null) {
				sSocket.close();
			}
			if (relaySocket != null) {
				relaySocket.close();
			}
		}
	}
}
