/*
 * Holds an air-conditioner remote template: tpl plus three maps, for power, mode and temperature.
 * Each map is keyed first by a setting, such as "on" or a temperature, and then by an index that
 * leads to a value.
 */
package com.dalravex.assistance_core.yaokanbean;

import java.util.HashMap;

/**
 * 空调遥控器模板编码(rc_command 中含 tpl 时)
 */
public class CommandBean2 {

    /**
     * tpl : 逗号分隔的模板
     * power : {"on":{"下标":"值"},"off":{...}}
     * mode : {"r":{...},"h":{...},"d":{...},"w":{...},"a":{...}}
     * tem : {"16":{...},...,"30":{...}}
     */

    private String tpl = "";
    /**
     * power, mode and tem start as null, unlike tpl, so a reader must check them before use. Their
     * inner values are typed Object, so each reader casts them itself.
     */
    private HashMap<String, HashMap<String, Object>> power;
    private HashMap<String, HashMap<String, Object>> mode;
    private HashMap<String, HashMap<String, Object>> tem;

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public HashMap<String, HashMap<String, Object>> getPower() {
        return power;
    }

    public void setPower(HashMap<String, HashMap<String, Object>> power) {
        this.power = power;
    }

    public HashMap<String, HashMap<String, Object>> getMode() {
        return mode;
    }

    public void setMode(HashMap<String, HashMap<String, Object>> mode) {
        this.mode = mode;
    }

    public HashMap<String, HashMap<String, Object>> getTem() {
        return tem;
    }

    public void setTem(HashMap<String, HashMap<String, Object>> tem) {
        this.tem = tem;
    }
}
