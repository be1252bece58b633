/*
 * Binder that gives a service's callers an MQTT channel through a wrapped MqttClient. Outgoing
 * ProtocolMessage objects get their sender and default recipient stamped. Each XML line is
 * compressed by ZipUtil into Base64, and lines are batched into publishes. Incoming bodies are
 * decompressed line by line in OnPublish and passed to the listener set via
 * setResponseDateListener. isConnect judges liveness from the client's last recorded time.
 */
package com.dalravex.assistance_core.service;

import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.GlobalEntity;
import com.solrono.assistance.ProtocolMessage;
import com.dalravex.assistance.utils.ZipUtil;
import com.dalravex.assistance_core.allinterface.IResponseDateListener;
import com.dalravex.assistance_core.connect.MqttClient;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.util.List;

public class PushBinder extends Binder {
	private static String TAG = PushBinder.class.getSimpleName();
	private IResponseDateListener responseDateListener = null;
	private MqttClient mMqttClient;

	public PushBinder(MqttClient mqttClient) {
		mMqttClient = mqttClient;
		// Incoming publishes reach OnPublish from construction on; until a response listener is
		// set, they are decoded and only logged.
		mMqttClient.setOnPublishListener(new OnPublish());
	}

	public void initRemote(String cID) {
		mMqttClient.start(cID);
	}

	public void setGatewayID(String gID) {
		mMqttClient.setGatewayID(gID);
	}

	public void startRemote() {
		// Connects before subscribing; stopRemote undoes these in reverse order, unsubscribing and
		// then disconnecting.
		mMqttClient.connect();
		mMqttClient.subscribe();
	}

	public void stopRemote() {
		mMqttClient.unsubscribe();
		mMqttClient.disconnect();
	}

	public void sendMessage(ProtocolMessage msg) {
		// The message is rebuilt from its own XML, and the rebuilt instance is the one whose From
		// and To are rewritten and sent.
		ProtocolMessage msg2 = ProtocolMessage.fromXml(msg.toXml());
		sendRemoteMessage(msg2);
	}

	public void sendMessage(List<ProtocolMessage> msgList) {
		String buffMsg = "";
		for (int i = 0; i < msgList.size(); i++) {
			ProtocolMessage pm = msgList.get(i);
			// Elements are rewritten in place, so callers see From and To changed on their own
			// list objects.
			reSettingMessage(pm);
			buffMsg = buffMsg + pm.toXml() + GlobalEntity.getNEWLINE();
		}

		if (buffMsg.length() > 0) {
			// Drops the separator added after the last message; an empty list leaves buffMsg
			// empty, and the method returns below after logging.
			buffMsg = buffMsg.substring(0, buffMsg.length() - GlobalEntity.getNEWLINE().length()).trim();
		}

		Log.e(TAG, "发送批量数据：" + buffMsg);

		if (buffMsg.length() == 0) {
			return;
		}

		zipSendMessage(buffMsg);
	}

	private void sendRemoteMessage(ProtocolMessage msg) {
		reSettingMessage(msg);
		String to = msg.getTo();
		String msgStr = msg.toXml();
		Log.e(TAG, "发送数据：" + msgStr);

		if (msgStr.length() == 0) {
			return;
		}

		// Messages to this one recipient go through zipSendMessage_sub, which passes the recipient
		// to sendMsg; all others use the client's default send.
		if (to.equals("XINYUCENTER")) {
			zipSendMessage_sub(to, msgStr);
		} else {
			zipSendMessage(msgStr);
		}
	}

	private void reSettingMessage(ProtocolMessage messageRequest) {

		String localhostID = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getClientID();
		String ipString = GlobalEntity.getREMOTE_HOSTNAME();

		if (TextUtils.isEmpty(messageRequest.getTo())) {
			messageRequest.setTo(AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID());
		}

		// From is always clientID@remote-hostname, while To is filled with the gateway ID only
		// when it was empty.
		messageRequest.setFrom(localhostID + "@" + ipString);
	}

	// 直接发送高级Topic数据
	private void zipSendMessage_sub(String to, String buffer) {
		String[] buffers = buffer.split(GlobalEntity.getNEWLINE());
		String oldMsg;
		String sendMsg = "";
		for (int i = 0; i < buffers.length; i++) {
			oldMsg = buffers[i];
			if (oldMsg.isEmpty() || oldMsg.length() <= 0) {
				continue;
			}

			sendMsg = sendMsg + ZipUtil.enCompressionBase64Str(oldMsg.trim());
			sendMsg = sendMsg + GlobalEntity.getNEWLINE();

			// Publishes once the batch reaches 1250 characters, so one send can pass that mark by
			// a whole line. For example, two 700-character encodings with a short separator cross
			// it and go out together.
			if (sendMsg.length() >= 1250) {
				mMqttClient.sendMsg(to , sendMsg);
				sendMsg = "";
			}
		}

		sendMsg = sendMsg.trim();
		// The remainder, trimmed of its final separator, is sent only if it is longer than one
		// separator.
		if (sendMsg.length() > 0 && sendMsg.length() > GlobalEntity.getNEWLINE().length() && sendMsg.length() > 0) {
			mMqttClient.sendMsg(to, sendMsg);
		}
	}

	private void zipSendMessage(String buffer) {
		String[] buffers = buffer.split(GlobalEntity.getNEWLINE());
		String oldMsg;
		String sendMsg = "";
		for (int i = 0; i < buffers.length; i++) {
			oldMsg = buffers[i];
			if (oldMsg.isEmpty() || oldMsg.length() <= 0) {
				continue;
			}

			sendMsg = sendMsg + ZipUtil.enCompressionBase64Str(oldMsg.trim());
			sendMsg = sendMsg + GlobalEntity.getNEWLINE();

			if (sendMsg.length() >= 1250) {
				// Same batching as zipSendMessage_sub, but the client's sendMsg is called without
				// a recipient.
				mMqttClient.sendMsg(sendMsg);
				sendMsg = "";
			}
		}

		sendMsg = sendMsg.trim();
		if (sendMsg.length() > 0 && sendMsg.length() > GlobalEntity.getNEWLINE().length() && sendMsg.length() > 0) {
			mMqttClient.sendMsg(sendMsg);
		}
	}

	public void setResponseDateListener(IResponseDateListener responseDateListener) {
		this.responseDateListener = responseDateListener;
	}

	/**
	 * 判断当前的MQTT是否处于连接状态
	 */
	public boolean isConnect() {
		long date = System.currentTimeMillis();
		long lastDate = mMqttClient.getmLastDate();
		// Connected means the client recorded activity within the last 60000 ms, e.g. 30 s ago
		// gives true and 61 s ago gives false.
		if (date - lastDate <= 60000) {
			return true;
		}
		return false;
	}

	private class OnPublish implements MqttClient.IOnPublishListener {
		@Override
		public void onPublish(String body) {
			Log.e(TAG, "msg=" + body);
			String decMsg = "";
			// A body holding CRLF is split into lines, and each line is decompressed and delivered
			// on its own; otherwise the whole body is one encoded message.
			if (body.contains("\r\n")) {
				String[] msgList = body.split("\r\n");
				for (int i = 0; i < msgList.length; i++) {

					decMsg = ZipUtil.deCompressBase64(msgList[i]);
					Log.e(TAG, "回来的数据1：" + decMsg);

					if (responseDateListener != null) {
						responseDateListener.responseData(decMsg);
					}
				}
			} else {

				decMsg = ZipUtil.deCompressBase64(body);
				Log.e(TAG, "回来的数据2：" + decMsg);

				if (responseDateListener != null) {
					responseDateListener.responseData(decMsg);
				}
			}
		}
	}
}
