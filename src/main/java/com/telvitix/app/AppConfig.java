/*
 * Holds fixed build values: application id, release build type, empty flavor, version code 2 named
 * 1.1.0, debug off.
 */
package com.telvitix.app;

public final class AppConfig {
  public static final String APPLICATION_ID = "com.telvitix.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1.0";
  public static final boolean DEBUG = false;
}
