/*
 * Holds mutable static settings for task timing and modes, such as EquipmentTaskTime, from which
 * ScreenManager derives its local lock timeout, and reads and writes string and boolean values in
 * the SharedPreferences file named CONFIG.
 */
package com.dalravex.assistance_core.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class WorkConfig {

    /******************************************
     * 设备任务配置
     */
    // 后台设备任务时间
    public static int EquipmentTaskTime = 15000;
    // 后台服务时间
    public static int BackgroundTaskTime = 55000;
    // 设备设备、场景轮询时长
    public static int EquipmentPollTime = 10000;
    /**
     * 是否完全退出标志,默认为永不退出
     */
    public static boolean isAllExit = false;
    /**
     * 网关标志 用于兼容IP摄像头网关
     */
    public static boolean isGateway = false;
    /**
     * 是否pad标志 如果是pad 登陆的话登陆情景
     */
    public static Boolean isPad = false;
    /** 配置文件名 **/
    private static String SP_NAME = "CONFIG";
    /*********************************************
     * config配置变量名称
     */
    public static String USER_NAME = "USER_NAME";
    /**
     * Key names for the string accessors; these fields are not final, so their values can be
     * changed at runtime.
     */
    public static String USER_PASSWORD = "USER_PASSWORD";
    public static String GW_ID = "GW_ID";

    /**************
     * set values to a config file
     */
    public static void setValuesString(Context mContext, String key,
                                       String values) {
        // MODE_PRIVATE limits the file to this app.
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, values);
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();
    }

    /*************
     * get value from config file
     */
    public static String getValuesString(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // Returns an empty string when the key is absent.
        return sp.getString(key, "");
    }

    /**************
     * set values to a config file
     */
    public static void setValuesBoolean(Context mContext, String key,
                                        boolean values) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, values);
        editor.commit();
    }

    /*************
     * get value from config file
     */
    public static boolean getValuesBoolean(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // Returns false when the key is absent.
        return sp.getBoolean(key, false);
    }
}
