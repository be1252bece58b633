package com.dalravex.assistance_core.allinterface;

/**
 * 推送服务收到的报文（已解压的单条消息文本）
 */
public interface IResponseDateListener {
    void responseData(String msg);
}
