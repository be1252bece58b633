/*
 * Playback, audio, capture, cloud-order, PTZ and recording calls that MediaPlayFragment implements
 * and triggers from its menu buttons.
 */
package com.dalravex.assistance.control.devices.camera_device;

interface MediaPlayInterface {
	public void play(int what);

	public void stop(int what);

	public boolean openAudio();

	public boolean closeAudio();

	public String capture();

	boolean isTalking();

	public void replay();

	public void sendCloudOrder(Cloud c, boolean action);

	/**
	 * 打开云台操作
	 */
	public boolean openPTZ();

	/**
	 * 关闭云台操作
	 */
	public boolean closePTZ();

	public boolean startRecord();

	public void stopRecord();
}
