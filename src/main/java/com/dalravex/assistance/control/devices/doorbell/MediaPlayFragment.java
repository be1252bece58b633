package com.dalravex.assistance.control.devices.doorbell;

/**
 * 猫眼报警视频播放界面的基类，与摄像头录像播放界面相同
 */
public abstract class MediaPlayFragment extends com.dalravex.assistance.control.devices.camera_device.record.MediaPlayFragment {
}
