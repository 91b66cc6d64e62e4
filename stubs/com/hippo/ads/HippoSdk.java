// Stand-in for the Hippo ad SDK's entry point: keeps the settings and the context, and logs.
package com.hippo.ads;

import android.content.Context;
import android.util.Log;

public class HippoSdk {
    public static boolean DEVELOPERMODEL = false;

    private static Context context;

    public static void setAppChannel(String channel) {
        Log.i("HippoSdk", "setAppChannel " + channel);
    }

    public static void setAppkey(String appId, String appKey) {
        Log.i("HippoSdk", "setAppkey " + appId);
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        Log.i("HippoSdk", "init");
    }

    public static Context getContext() {
        return context;
    }
}
