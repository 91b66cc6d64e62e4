/*
 * Facebook engine for the shared ad framework: Init passes the app id to BaseAdEnginer and logs in
 * debug mode, and create makes a FbNativeAd tagged with engine type "FB" for the "native" show
 * type only, returning null for every other type, so callers must check for null.
 */
package com.raldalix.ad.extend.fb;

import android.content.Context;
import android.util.Log;

import com.raldalix.ad.AdsConfig;
import com.raldalix.ad.extend.AbsBaseAdRealize;
import com.raldalix.ad.extend.BaseAdEnginer;

/**
 * Facebook engine. It maps the "native" show type to FbNativeAd.
 */
public class FBAdEnginer extends BaseAdEnginer {
    /**
     * Both values are read from FBHelp when the engine is built; later changes to FBHelp don't
     * reach it.
     */
    private boolean debugMode = FBHelp.debugMode;
    private String logTag = FBHelp.logTag;

    @Override
    public void Init(Context context, String dcAppId) {
        super.Init(context, dcAppId);
        if (debugMode) Log.e(logTag, "|FB|初始化");
    }

    @Override
    public AbsBaseAdRealize create(AdsConfig defaultConfig) {
        if ("native".equals(defaultConfig.getShowType())) {
            return new FbNativeAd("native", getType());
        }
        return null;
    }

    @Override
    public String getType() {
        return "FB";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
