/*
 * Formats text holding epoch milliseconds in the device's default time zone.
 */
package com.dalravex.assistance.commom.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳转换
 */
public class DateUtils {

    /**
     * 毫秒时间戳字符串 → yyyy-MM-dd HH:mm:ss
     */
    public static String timedate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Long.parseLong throws NumberFormatException for null or non-numeric text.
        return sdf.format(new Date(Long.parseLong(time)));
    }
}
