package com.weltarix.lovedots;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.weltarix.lovedots";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "google_mopubNone";
    public static final String FLAVOR_base_version = "google_mopub";
    public static final String FLAVOR_objective_store = "none";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.1.4";
    public static final long BUILD_TIME = 1525671280283L;

    public static final boolean DEBUG = false;
    public static final String APP_SCREEN_ORIENTATION = "landscape";
}
