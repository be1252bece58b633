/*
 * Holds a response made of an int result, a message and a nested ExtData carrying one phone number
 * string. extdata starts as null, unlike msg, so getExtdata must be checked before calling
 * getPhoneNum; result starts at 0, which is not the success code.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 网关的摄像头接听电话人
 * result : 1 成功
 * msg : 提示信息
 * extdata : {phoneNum : 手机号}
 */
public class CameraUserBean {

    private int result;
    private String msg = "";
    private ExtData extdata;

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

    public ExtData getExtdata() {
        return extdata;
    }

    public void setExtdata(ExtData extdata) {
        this.extdata = extdata;
    }

    public static class ExtData {

        private String phoneNum = "";

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }
}
