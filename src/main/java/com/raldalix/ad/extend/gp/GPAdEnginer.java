/*
 * Initializes Google Mobile Ads and maps each configured show type to a matching ad object for the
 * "GP" network type.
 */
package com.raldalix.ad.extend.gp;

import android.content.Context;
import android.util.Log;

import com.raldalix.ad.AdsConfig;
import com.raldalix.ad.extend.AbsBaseAdRealize;
import com.raldalix.ad.extend.BaseAdEnginer;
import com.google.android.gms.ads.MobileAds;

public class GPAdEnginer extends BaseAdEnginer {
    private boolean debugMode = GPHelp.debugMode;
    private String logTag = GPHelp.logTag;

    @Override
    public void Init(Context context, String dcAppId) {
        super.Init(context, dcAppId);
        if (debugMode) Log.e(logTag, "|GP|初始化");
        // Base-class setup runs first, and then the SDK is initialized with the given app id.
        MobileAds.initialize(context, dcAppId);
    }

    @Override
    public AbsBaseAdRealize create(AdsConfig defaultConfig) {
        // Each object gets its show type as its id and this engine's type. Rewarded reuses one
        // shared instance. An unknown show type returns null, so callers must check for it.
        switch (defaultConfig.getShowType()) {
            case "interest":
                return new GInterstitial("interest", getType());
            case "reward":
                return GRewarded.getInstance("reward", getType());
            case "banner":
                return new GBanner("banner", getType());
            case "native":
                return new GExpress("native", getType());
        }
        return null;
    }

    @Override
    public String getType() {
        return "GP";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
