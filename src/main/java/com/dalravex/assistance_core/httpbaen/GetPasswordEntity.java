/*
 * Maps a door-lock password reply whose result, password and message are all strings, each
 * starting empty so a key missing from the reply reads as "" instead of null.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 获取门锁密码结果
 * result : "1" 成功
 * extdata : 门锁密码
 * msg : 提示信息
 */
public class GetPasswordEntity {

    private String result = "";
    private String extdata = "";
    private String msg = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getExtdata() {
        return extdata;
    }

    public void setExtdata(String extdata) {
        this.extdata = extdata;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
