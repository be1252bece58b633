/*
 * Maps the encoding device ID reply, where the single result string carries either the failure
 * marker or the uuid.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 获取编码设备ID结果
 * result : "-1" 失败, 否则为设备uuid
 */
public class UuidBean {

    private String result = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
