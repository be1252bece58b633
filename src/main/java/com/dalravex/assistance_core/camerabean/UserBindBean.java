package com.dalravex.assistance_core.camerabean;

/**
 * 绑定用户、发送短信、绑定/解绑设备、修改设备名称的结果
 * {"result":{"code":"0","msg":""}}  code "0" 成功
 */
public class UserBindBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {

        private String code = "";
        private String msg = "";

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
