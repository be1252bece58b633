package com.dalravex.assistance.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

/**
 * 报文压缩：zlib压缩后Base64编码（单行，无换行），及其逆过程
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 压缩并Base64编码
     */
    public static String enCompressionBase64Str(String str) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(out);
            deflater.write(str.getBytes(UTF8));
            deflater.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "压缩失败：" + e.getMessage());
            return "";
        }
    }

    /**
     * Base64解码并解压，失败时返回 ""
     */
    public static String deCompressBase64(String str) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InflaterOutputStream inflater = new InflaterOutputStream(out);
            inflater.write(Base64.decode(str, Base64.DEFAULT));
            inflater.close();
            return new String(out.toByteArray(), UTF8);
        } catch (Exception e) {
            Log.e(TAG, "解压失败：" + e.getMessage());
            return "";
        }
    }
}
