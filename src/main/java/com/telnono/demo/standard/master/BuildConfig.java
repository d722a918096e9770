package com.telnono.demo.standard.master;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telnono.pacifico";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pacifico";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1";
}
