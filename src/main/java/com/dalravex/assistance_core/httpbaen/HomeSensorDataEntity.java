/*
 * Maps a sensor reading reply: an int result plus a map from attribute key to value, typed Object
 * so callers must cast or convert each value themselves; the map starts empty.
 */
package com.dalravex.assistance_core.httpbaen;

import java.util.HashMap;

/**
 * 传感器数据
 * result : 1 成功
 * extdata : {"HA_ATTRID_CUR_TEMP":"", "HA_ATTRID_HUMIDITY":"", "HA_ATTRID_PM25":"", ...} 值均为字符串
 */
public class HomeSensorDataEntity {

    private int result;
    private HashMap<String, Object> extdata = new HashMap<>();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public HashMap<String, Object> getExtdata() {
        return extdata;
    }

    public void setExtdata(HashMap<String, Object> extdata) {
        this.extdata = extdata;
    }
}
