// Stand-in for the camera SDK: the open-platform API settings. It only keeps the API host the
// app sets, for whatever builds the camera API address from it.
package com.lechange.opensdk.api;

public class LCOpenSDK_Api {

    private static String sHost;

    public static void setHost(String host) {
        sHost = host;
    }

    public static String getHost() {
        return sHost;
    }
}
