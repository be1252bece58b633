/*
 * Plain holder with public fields, filled in by the gateway reply parser.
 */
package com.dalravex.assistance_core.httphelper;

/**
 * 网关接口返回结果：是否成功及返回内容（失败时为提示信息）
 */
public class HttpMessageEntity {

    public boolean mSuccess;

    public String mMessageContent;
}
