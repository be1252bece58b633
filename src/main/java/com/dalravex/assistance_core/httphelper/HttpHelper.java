/*
 * Provides the shared GET builder and the response reader used by the other HTTP helpers.
 * getRequest appends URL-encoded parameters to the query string, sets timeouts and a token header,
 * and returns the connection; nothing is sent until the caller asks for the response code or a
 * stream. inputStreamToString reads a stream to its end and decodes it as UTF-8.
 */
package com.dalravex.assistance_core.httphelper;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 云端HTTP请求：参数拼在URL上，token放在请求头里；返回的连接在调用getResponseCode时才真正发出
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    /**
     * Created eagerly and holds no state, so one instance is shared by every helper.
     */
    private static HttpHelper mHttpHelper = new HttpHelper();

    public static HttpHelper getInstance() {
        return mHttpHelper;
    }

    public HttpURLConnection getRequest(String url, HashMap<String, Object> params, String token) {
        try {
            StringBuilder sb = new StringBuilder(url);
            // Keeps an existing query: "a?x=1" with {y:2} becomes "a?x=1&y=2", while "a" becomes
            // "a?y=2".
            String sep = url.contains("?") ? "&" : "?";
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Both key and value are encoded; the value goes through String.valueOf, so a null
                // value is sent as the text "null".
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                sep = "&";
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The header is set even when the token is empty, as it is for the local gateway and
            // code-library calls.
            conn.setRequestProperty("token", token);
            return conn;
        } catch (IOException e) {
            Log.e(TAG, "getRequest " + e);
            // Returns null on a malformed URL or a failed open, so a caller that goes straight to
            // getResponseCode will throw.
            return null;
        }
    }

    public String inputStreamToString(InputStream is) throws IOException {
        return new String(readAll(is), "UTF-8");
    }

    /**
     * 读取解压流，直到流结束
     */
    public String inputStreamToString2(InputStream is) throws IOException {
        // Does the same UTF-8 read as inputStreamToString, so any decompression must already be
        // applied by the stream that is passed in.
        return inputStreamToString(is);
    }

    private byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads 4 KB at a time until read returns -1, so the whole body is held in memory; the
        // stream is not closed here.
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }
}
