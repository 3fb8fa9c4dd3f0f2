package com.telrilor.telrilor2024;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.telrilor.telrilor2024";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 154;
    public static final String VERSION_NAME = "6.4";
    public static final boolean DEBUG = false;
}
