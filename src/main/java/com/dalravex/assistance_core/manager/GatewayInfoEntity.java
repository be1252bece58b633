/*
 * Mutable record of one gateway found on the local network. LocalQueryManager fills it from each
 * heartbeat and keys it by gateway ID. Getters and setters do no checks, and toString lists every
 * field.
 */
package com.dalravex.assistance_core.manager;

import java.util.Date;

/**
 * 接收网关端组播消息的实体类
 *
 */
public class GatewayInfoEntity {

    /**
     * LocalQueryManager stores the gateway ID here.
     */
    private String mUserName;
    /**
     * Time the last heartbeat was recorded. LocalQueryManager.getOnLineGateway compares its age
     * against twice the broadcast interval to decide whether the gateway is still online.
     */
    private Date mLastDate;
    /**
     * Host part only; any ":port" suffix from the heartbeat is stripped and kept in mPort.
     */
    private String mIP;
    /**
     * Either the port parsed from the heartbeat address, which must lie between 1 and 65535, or
     * GlobalEntity's TCP server port when the address has no port.
     */
    private int mPort;
    private String mMessage;
    private String mLabel;
    private String mGWVersion;//版本。
    private String mCompileType;//编译类型。

    public String getCompileType() {
        return mCompileType;
    }

    public void setCompileType(String mCompileType) {
        this.mCompileType = mCompileType;
    }

    public String getGWVersion() {
        return mGWVersion;
    }

    public void setGWVersion(String v) {
        this.mGWVersion = v;
    }


    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public Date getLastDate() {
        return mLastDate;
    }

    public void setLastDate(Date mLastDate) {
        this.mLastDate = mLastDate;
    }

    public String getIP() {
        return mIP;
    }

    public void setIP(String mIP) {
        this.mIP = mIP;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }


    @Override
    public String toString() {
        return "GatewayInfoEntity{" +
                "mUserName='" + mUserName + '\'' +
                ", mLastDate=" + mLastDate +
                ", mIP='" + mIP + '\'' +
                ", mPort=" + mPort +
                ", mMessage='" + mMessage + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mGWVersion='" + mGWVersion + '\'' +
                ", mCompileType='" + mCompileType + '\'' +
                '}';
    }
}
