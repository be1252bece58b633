/*
 * Formats epoch milliseconds as year-month-day hour:minute:second text in the device's default
 * time zone.
 */
package com.dalravex.assistance.commom.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeHelper {

    public static String getDateEN(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }
}
