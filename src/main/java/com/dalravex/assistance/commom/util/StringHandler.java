/*
 * Concatenates its arguments in order; a null element is appended as the text "null".
 */
package com.dalravex.assistance.commom.util;

/**
 * 字符串拼接
 */
public class StringHandler {

    public static String append(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            sb.append(s);
        }
        return sb.toString();
    }
}
