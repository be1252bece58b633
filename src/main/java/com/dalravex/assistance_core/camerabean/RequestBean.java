package com.dalravex.assistance_core.camerabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 摄像头开放平台请求体，由Gson序列化为
 * {"id":1, "system":{"ver","sign","appId","time","nonce"}, "params":{...}}
 */
public class RequestBean {

    private int id;
    private SystemBean system;
    private Map<String, Object> params = new HashMap<>();

    public void setId(int id) {
        this.id = id;
    }

    public void setSystem(SystemBean system) {
        this.system = system;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * 签名信息，由 CameraHttpHelper.getSystem 生成
     */
    public static class SystemBean {

        private String ver;
        private String sign;
        private String appId;
        private long time;
        private String nonce;

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }
    }
}
