/*
 * Fixed protocol values, each returned by a static getter rather than kept in a field: the line
 * separator, the broadcast period, the remote host name and two gateway ports.
 */
package com.solrono.assistance;

/**
 * 协议全局常量
 */
public class GlobalEntity {

  /** 报文行分隔符 */
  public static String getNEWLINE() {
    return "\r\n";
  }

  /** 局域网广播周期（毫秒） */
  public static int getBROADCAST_TIME() {
    return 5000;
  }

  /** 远程报文来源的主机名 */
  public static String getREMOTE_HOSTNAME() {
    return "remote";
  }

  /** 网关TCP服务默认端口 */
  public static int getTCP_SRV_PORT() {
    return 9999;
  }

  /** 网关Web服务端口 */
  public static int getSERVER_PORT() {
    return 8080;
  }
}
