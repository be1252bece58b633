package com.dalravex.assistance.my.encoding;

import com.dalravex.assistance_core.httpbaen.CodeBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于Bundle传递红外编码表
 */
public class SerializableMap implements Serializable {

    private Map<String, CodeBean> map;

    public Map<String, CodeBean> getMap() {
        return map;
    }

    public void setMap(Map<String, CodeBean> map) {
        this.map = map;
    }
}
