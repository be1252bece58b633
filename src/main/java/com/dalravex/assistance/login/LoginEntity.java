/*
 * Plain holder of a login result code and message, filled through setters; until set they are 0
 * and null.
 */
package com.dalravex.assistance.login;

/**
 * 登录结果：result为LoginUtil中的结果码，msg为提示信息
 */
public class LoginEntity {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
