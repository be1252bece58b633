/*
 * Static helpers for random IDs and numbers, hex MD5 digests, URL encoding and a reachability
 * check. Each one catches its checked exceptions and returns a fallback value instead of throwing.
 */
package com.dalravex.assistance_core.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

/**
 * UUID、MD5、随机数工具
 */
public class UUIDUtil {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 32位小写MD5
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masks each byte to 0 to 255 and pads it to two hex digits, so the 16 digest
                // bytes always give 32 characters; a byte of -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            LogUtil.e("UUIDUtil", e.toString());
            // Returns "" on failure, so a signature built from this result would be empty.
            return "";
        }
    }

    public static int getRandom() {
        // Ranges from 0 to Integer.MAX_VALUE - 1 and is never negative.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * UTF-8 URL编码（设备名称等中文参数）
     */
    public static String getUTF8Encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            LogUtil.e("UUIDUtil", e.toString());
            // Falls back to the unencoded text if UTF-8 is unavailable.
            return text;
        }
    }

    /**
     * 判断IP是否可达
     */
    public static boolean ping(String ip) {
        try {
            // Waits up to 3 seconds and blocks the calling thread; an unresolvable host also
            // returns false.
            return InetAddress.getByName(ip).isReachable(3000);
        } catch (IOException e) {
            return false;
        }
    }
}
