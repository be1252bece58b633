/*
 * Mutable pair of strings for one settings row. LvAdapterDaikinAir reads both into its name and
 * value text views, and both stay null until set.
 */
package com.dalravex.assistance.control.devices;

/**
 * 空调设置列表的一行：设置项名称和当前值
 */
public class SettingData {

    private String settingName;// 设置项名称
    private String settingValue;// 设置项当前值

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }
}
