/*
 * Holds the session state shared across the core: the client ID, the user's credentials and token,
 * the current gateway's ID, name, version and cloud device ID, the user's role, and the gateway's
 * LAN address. Every string starts empty and each int starts at 0, so a fresh instance reads as a
 * main user with no gateway. DevicesHttp reads the LAN IP from here to build local URLs, so it
 * must be set before any local device call.
 */
package com.dalravex.assistance_core.manager;

/**
 * 当前客户端、用户和网关的信息
 */
public class ZytInfo {
    private String clientID = "";
    private String userName = "";
    private String password = "";
    private String userToken = "";
    private String gwID = "";
    private String gwName = "";
    private String gwVersion = "";
    private String deviceID = "";
    private int userType;
    private String mGwLocalhostIP = "";
    private int mGwLocalhostPort;

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getGwID() {
        return gwID;
    }

    public void setGwID(String gwID) {
        this.gwID = gwID;
    }

    public String getGwName() {
        return gwName;
    }

    public void setGwName(String gwName) {
        this.gwName = gwName;
    }

    public String getGwVersion() {
        return gwVersion;
    }

    public void setGwVersion(String gwVersion) {
        this.gwVersion = gwVersion;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    // 0为主用户
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getmGwLocalhostIP() {
        return mGwLocalhostIP;
    }

    public void setmGwLocalhostIP(String mGwLocalhostIP) {
        this.mGwLocalhostIP = mGwLocalhostIP;
    }

    public void setmGwLocalhostPort(int mGwLocalhostPort) {
        this.mGwLocalhostPort = mGwLocalhostPort;
    }
}
