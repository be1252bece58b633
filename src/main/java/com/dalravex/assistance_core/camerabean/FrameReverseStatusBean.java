package com.dalravex.assistance_core.camerabean;

/**
 * 画面翻转状态
 * {"result":{"code":"0","msg":"","data":{"direction":"normal"}}}  direction "normal" / "reverse"
 */
public class FrameReverseStatusBean {

    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "FrameReverseStatusBean{" +
                "result=" + result +
                '}';
    }

    public static class Result {

        private String code = "";
        private String msg = "";
        private Data data;

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    ", data=" + data +
                    '}';
        }

        public static class Data {

            private String direction = "";

            public void setDirection(String direction) {
                this.direction = direction;
            }

            @Override
            public String toString() {
                return "Data{" +
                        "direction='" + direction + '\'' +
                        '}';
            }
        }
    }
}
