/*
 * Immutable value holder for one device recording: every field is set once in the constructor and
 * afterwards only read through the getters. The constructor does not check for a null id or for
 * the end time falling after the start time.
 */
package com.dalravex.assistance.control.devices.camera_device;

/**
 * 一条设备（SD卡）录像：录像id、起止时间（毫秒）和缩略图地址
 */
public class RecordInfo {

    private String mId;
    private long mStartTime;
    private long mEndTime;
    private String mBackgroudImgUrl;

    public RecordInfo(String id, long startTime, long endTime, String backgroudImgUrl) {
        this.mId = id;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mBackgroudImgUrl = backgroudImgUrl;
    }

    public String getId() {
        return mId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getBackgroudImgUrl() {
        return mBackgroudImgUrl;
    }
}
