/*
 * Holds a response with a string result and a nested ExtData carrying one phone number. Because
 * result is a String, success must be tested with equals against "1", not with ==; result starts
 * empty and extData starts as null.
 */
package com.dalravex.assistance_core.httpbaen;

/**
 * 摄像头云存储绑定信息
 * result : "1" 成功
 * extData : {phoneNum : 手机号}
 */
public class CameraUserInfoBean {

    private String result = "";
    private ExtData extData;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ExtData getExtData() {
        return extData;
    }

    public void setExtData(ExtData extData) {
        this.extData = extData;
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
