package com.landetix.cn.sd3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landetix.cn.sd3";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "channel_resCDN";
  public static final int VERSION_CODE = 166;
  public static final String VERSION_NAME = "1.6.6";
  public static final boolean ENABLED = true;
}
