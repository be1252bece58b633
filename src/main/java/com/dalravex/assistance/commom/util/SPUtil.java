/*
 * Stores every value as a string in one private preferences file, and on read converts it back
 * according to the runtime type of the default that is passed in.
 */
package com.dalravex.assistance.commom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取
 */
public class SPUtil {

    private static final String SP_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // String.valueOf stores null as the text "null". commit writes synchronously on the
        // calling thread.
        sp.edit().putString(key, String.valueOf(object)).commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The default is also turned into text and parsed below, so get(ctx, "k", 0) with no entry
        // reads "0" and returns Integer 0.
        String value = sp.getString(key, String.valueOf(defaultObject));
        if (defaultObject instanceof Integer) {
            return (T) Integer.valueOf(value);
        } else if (defaultObject instanceof Long) {
            return (T) Long.valueOf(value);
        } else if (defaultObject instanceof Float) {
            return (T) Float.valueOf(value);
        } else if (defaultObject instanceof Double) {
            return (T) Double.valueOf(value);
        } else if (defaultObject instanceof Boolean) {
            // Boolean.valueOf returns false for any text other than "true", ignoring case.
            return (T) Boolean.valueOf(value);
        }
        // Any other type, including a String default, returns the raw text. Text that does not
        // parse as the default's number type throws NumberFormatException.
        return (T) value;
    }
}
