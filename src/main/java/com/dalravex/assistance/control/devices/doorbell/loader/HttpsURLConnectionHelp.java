/*
 * Returns an unconnected HTTPS GET connection with a 10-second connect timeout and a 30-second
 * read timeout. A non-https URL fails at the cast with ClassCastException.
 */
package com.dalravex.assistance.control.devices.doorbell.loader;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 打开https下载连接（GET）
 */
public class HttpsURLConnectionHelp {

    public static HttpsURLConnection getHttpsConnection(String url) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        return conn;
    }
}
