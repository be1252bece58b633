/*
 * Holds one infrared code as a serializable string that starts empty rather than null.
 */
package com.dalravex.assistance_core.httpbaen;

import java.io.Serializable;

/**
 * 一条红外编码
 * src : 编码内容
 */
public class CodeBean implements Serializable {

    private String src = "";

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
