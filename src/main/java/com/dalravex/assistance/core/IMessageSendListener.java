/*
 * Single-method callback that is handed each received gateway report as a ProtocolMessage.
 */
package com.dalravex.assistance.core;

import com.solrono.assistance.ProtocolMessage;

/**
 * 网关报文接收监听，通过 MessageManager.register 按命令名或设备名注册
 */
public interface IMessageSendListener {
    void OnReportReceived(ProtocolMessage message);
}
