/*
 * Lazily creates one process-wide instance that loads config.properties from the app's assets when
 * it is constructed, and answers key lookups from it. A failed read is only logged, which leaves
 * the properties empty, so every lookup then returns null.
 */
package com.dalravex.assistance.commom.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets/config.properties配置文件
 */
public class PropertiesUtil {

    private static final String TAG = "PropertiesUtil";
    private static PropertiesUtil mPropertiesUtil;
    private Properties mProperties = new Properties();

    private PropertiesUtil(Context context) {
        try {
            InputStream in = context.getAssets().open("config.properties");
            mProperties.load(in);
            in.close();
        } catch (IOException e) {
            Log.e(TAG, "读取配置文件失败:" + e.getMessage());
        }
    }

    public static synchronized PropertiesUtil getInstance(Context context) {
        if (mPropertiesUtil == null) {
            // Only the application context is passed in, so the singleton does not keep an
            // activity alive.
            mPropertiesUtil = new PropertiesUtil(context.getApplicationContext());
        }
        return mPropertiesUtil;
    }

    public String getProperty(String key) {
        return mProperties.getProperty(key);
    }
}
