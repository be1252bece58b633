/*
 * Defines the custom push message permission string under this application id.
 */
package com.dalravex.assistance;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dalravex.assistance.zyt.permission.JPUSH_MESSAGE";
  }
}
