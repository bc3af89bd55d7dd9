package com.alritec.cubicscube3dfullhd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alritec.cubicscube3dfullhd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  @Deprecated
  public static final String PACKAGE_NAME = "com.alritec.cubicscube3dfullhd";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "";
}
