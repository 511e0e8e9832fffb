package net.zalrorix;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.httpdns";
    public static final String BUILD_TYPE = "release";
    public static final String NULL_STRING = "null";
    public static final boolean DEBUG = false;
    public static final String BUILD_TIME = "2023-08-10_21:24:14";
    public static final String BUILD_ID = "release_1800_c9fd2d1";
    public static final int VERSION_CODE = 1800;
    public static final String VERSION_NAME = "1.8.0.0";
}
