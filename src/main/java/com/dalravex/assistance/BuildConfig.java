package com.dalravex.assistance;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalravex.assistance.zyt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zyt";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "24";
}
