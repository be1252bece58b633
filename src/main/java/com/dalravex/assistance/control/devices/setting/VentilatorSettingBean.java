/*
 * Mutable holder for eight fresh-air unit settings, each a string that defaults to empty. Setters
 * store values as given, with no parsing or checks, so the pages that write and read a value
 * decide its format. toString prints every field in quotes for logging.
 */
package com.dalravex.assistance.control.devices.setting;

/**
 * 新风机设置数据，各设置页面共用；值为协议字符串，未设置为""
 */
public class VentilatorSettingBean {

    /**
     * An empty string means not set; getters return "" rather than null until a setter stores
     * something else.
     */
    private String roomArea = "";// 房屋面积
    private String deviceModel = "";// 主机型号
    private String runtime = "";// 运行时长
    /**
     * Callers split this value on commas to get the positions and must join them the same way when
     * setting it.
     */
    private String startTime = "";// 开启时间，位置用逗号分隔
    private String funSpeed = "";// 风量
    private String pm25 = "";// PM2.5超标提醒
    private String tvoc = "";// TVOC超标提醒
    private String fumes = "";// 甲醛超标提醒

    public String getRoomArea() {
        return roomArea;
    }

    public void setRoomArea(String roomArea) {
        this.roomArea = roomArea;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFunSpeed() {
        return funSpeed;
    }

    public void setFunSpeed(String funSpeed) {
        this.funSpeed = funSpeed;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getTvoc() {
        return tvoc;
    }

    public void setTvoc(String tvoc) {
        this.tvoc = tvoc;
    }

    public String getFumes() {
        return fumes;
    }

    public void setFumes(String fumes) {
        this.fumes = fumes;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as roomArea=''.
        return "VentilatorSettingBean{" +
                "roomArea='" + roomArea + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", runtime='" + runtime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", funSpeed='" + funSpeed + '\'' +
                ", pm25='" + pm25 + '\'' +
                ", tvoc='" + tvoc + '\'' +
                ", fumes='" + fumes + '\'' +
                '}';
    }
}
