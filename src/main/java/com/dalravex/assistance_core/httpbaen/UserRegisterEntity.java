/*
 * Maps the registration reply: an int result and a message string that defaults to empty.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 用户注册结果
 * result : 0 失败, 1 成功
 * msg : 提示信息
 */
public class UserRegisterEntity {

    private int result;
    private String msg = "";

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
