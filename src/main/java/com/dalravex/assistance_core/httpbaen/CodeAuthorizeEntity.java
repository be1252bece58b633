/*
 * Holds a result code and message from a request, with a toString that prints both. result starts
 * at 0, which the documented codes treat as failure, so an object never filled in reads as failed.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 获取验证码、上传编码的结果
 * result : 0 失败, 1 成功
 * msg : 提示信息
 */
public class CodeAuthorizeEntity {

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

    @Override
    public String toString() {
        return "CodeAuthorizeEntity{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }
}
