/*
 * Adapts Facebook's AdListener to one AbsBaseAdRealize: an error is passed on with the SDK's code
 * and message, and a finished load with the realize's own ad id, each followed by a log line when
 * FBHelp.debugMode is on.
 */
package com.raldalix.ad.extend.fb;

import android.util.Log;

import com.raldalix.ad.extend.AbsBaseAdRealize;
import com.facebook.ads.AdListener;

/**
 * Forwards Facebook AdListener callbacks to one AbsBaseAdRealize.
 */
public class FBAdListener implements AdListener {

    /**
     * Static copies taken once when the class loads.
     */
    private static String logTag = FBHelp.logTag;
    private static boolean debugMode = FBHelp.debugMode;

    private AbsBaseAdRealize adRealize;

    FBAdListener(AbsBaseAdRealize adRealize) {
        this.adRealize = adRealize;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        adRealize.onAdErrorEvent(errorCode, errorMessage);
        if (debugMode) Log.e(logTag, "|FB|加载失败|错误码：" + errorCode + adRealize.getAdShowType() + "|" + adRealize.getAdID());
    }

    @Override
    public void onAdLoaded() {
        adRealize.onAdLoadFinishEvent(adRealize.getAdID());
        if (debugMode) Log.e(logTag, "|FB|加载成功|" + adRealize.getAdShowType() + "|" + adRealize.getAdID());
    }
}
