package com.meituan.msi.runtime;

/** Automatic generated class. Do not modify! */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.meituan.msi.runtime";
  public static final String BUILD_TYPE = "release";
  public static final String AAR_VERSION = "12.56.400";
}
