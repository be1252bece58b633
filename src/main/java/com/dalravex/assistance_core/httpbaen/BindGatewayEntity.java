/*
 * Holds the result of a gateway bind request as an int result code, a message and an extdata
 * string, with both strings starting empty. result starts at 0, which matches none of the
 * documented codes, so an object never filled in reads as no known outcome.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 绑定网关结果
 * result : 1 成功, 3 网关配置不完整, 4 已添加, 5 需要授权
 * msg : 提示信息
 * extdata : 需要授权时为可授权的用户
 */
public class BindGatewayEntity {

    private int result;
    private String msg = "";
    private String extdata = "";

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

    public String getExtdata() {
        return extdata;
    }

    public void setExtdata(String extdata) {
        this.extdata = extdata;
    }
}
