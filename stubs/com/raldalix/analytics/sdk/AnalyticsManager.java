// Small replacement for the ad SDK's analytics: events are logged.
package com.raldalix.analytics.sdk;

import android.util.Log;

public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    public static void sendCustomEvent(int level, String category, String action, String label) {
        Log.i(TAG, level + "|" + category + "|" + action + "|" + label);
    }

    public static void errorEvent(String category, String action, Throwable error) {
        Log.e(TAG, category + "|" + action, error);
    }
}
