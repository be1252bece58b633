/*
 * Holds one TCP link to a camera endpoint whose MAC, IP and port are fixed by init, which also
 * starts a send thread and a receive thread; InitConnect closes any open socket, then Connect
 * opens a new one wrapped in buffered data streams.
 */
package net.dortatra.sz.flycam.manager;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class CameraManager {

	private final String TAG = "CameraManager";

	private static CameraManager mInstance = null;

	private String mIP = null, mPort = null, mMac = null;

	private boolean mIsRunning = true;
	private boolean initFlag = false;

	private Socket mWorkSocket = null;

	private DataOutputStream dos = null;
	private DataInputStream dis = null;

	private Thread mSendThread = null, mReceiveThread = null;

	private CameraManager() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CameraManager getCameraManager() {
		if (mInstance == null) {
			mInstance = new CameraManager();
		}
		return mInstance;
	}

	/**
	 * Only the first call has effect: once initFlag is set, later calls keep the earlier address
	 * and start no more threads.
	 */
	public void init(String mac, String oisIp, String oisPort) {
		if (!initFlag) {
			mMac = mac;
			mIP = oisIp;
			mPort = oisPort;

			if (mReceiveThread == null) {
				mReceiveThread = new Thread(mReceiveRunnable);
				mReceiveThread.start();
				Log.i(TAG, "mReceiveThread is start");
			}

			if (mSendThread == null) {
				mSendThread = new Thread(mSendRunnable);
				mSendThread.start();
				Log.i(TAG, "mSendThread is start");
			}

			initFlag = true;
		}
	}

	private void InitConnect() {
		Log.i(TAG, "InitConnect");
		disConnect();
		Connect();
	}

	public void disConnect() {
		try {
			Log.i(TAG, "disConnect");
			if (mWorkSocket != null) {
				mWorkSocket.close();
				Log.i(TAG, "reConnect mWorkSocket close");
				mWorkSocket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true once the socket opens; an IOException is printed and yields false, but a
	 * non-numeric mPort throws NumberFormatException out of this method.
	 */
	public boolean Connect() {
		boolean ret = false;
		try {
			mWorkSocket = new Socket(mIP, Integer.parseInt(mPort));
			Log.i(TAG, "reConnect mIP : " + mIP + " mPort:" + mPort + "mWorkSocket :" + mWorkSocket);
			if (mWorkSocket != null) {
				// A read on this socket fails with a timeout after 8000 ms rather than blocking
				// forever.
				mWorkSocket.setSoTimeout(8000);
				mWorkSocket.setKeepAlive(true);
				dos = new DataOutputStream(new BufferedOutputStream(mWorkSocket.getOutputStream()));
				dis = new DataInputStream(new BufferedInputStream(mWorkSocket.getInputStream()));
				Log.i(TAG, "reConnect sendMessage FLY_CAM_LOGIN");
				ret = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;

	}

	private Runnable mReceiveRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	private Runnable mSendRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};

	

}
