// Stand-in for the ad SDK core's engine base: a plug-in engine is initialised, then creates ads.
package com.raldalix.ad.extend;

import android.content.Context;
import android.util.Log;

import com.raldalix.ad.AdsConfig;

public abstract class BaseAdEnginer {
    public void Init(Context context, String dcAppId) {
        Log.i("BaseAdEnginer", getType() + " Init " + dcAppId);
    }

    public abstract AbsBaseAdRealize create(AdsConfig defaultConfig);

    public abstract String getType();

    public abstract int getVersion();
}
