package com.android.xstore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.android.xstore.gstore2";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "register";
    public static final int VERSION_CODE = 54;
    public static final String VERSION_NAME = "v2.037";
    public static final String APP_CLIENT = "xstore_gstore2";
}
