package com.cyvizo.pet;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.cyvizo.pet";
  public static final String BUILD_TYPE = "debug";
  public static final String BASE_URL_SDK = "https://sdk.vendor.example";
  public static final String REACT_URL = "https://dev-web.vendor.example/react";
  public static final String VERSION_CODE = "1";
}
