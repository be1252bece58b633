package com.dalravex.assistance_core.camerabean;

/**
 * 设备信息(bindDeviceInfo)
 * {"result":{"code":"0","msg":""}}
 */
public class CameraInfoBean {

    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CameraInfoBean{" +
                "result=" + result +
                '}';
    }

    public static class Result {

        private String code = "";
        private String msg = "";

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
