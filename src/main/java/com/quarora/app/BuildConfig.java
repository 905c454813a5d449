package com.quarora.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.quarora.app";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.1";
    public static final String GOOGLE_DRIVE_FOLDER_ID = "YOUR_GOOGLE_DRIVE_FOLDER_ID";
}
