// Stand-in for the camera SDK: the "device online" API reply, as the callers read it
// (response.data.onLine, "1" meaning online).
package com.lechange.opensdk.api.bean;

public class DeviceOnline {

    public static class Response {
        public Data data;

        public static class Data {
            public String onLine;
        }
    }
}
