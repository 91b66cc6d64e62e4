/*
 * Loads a full-screen Google Mobile Ads interstitial and shows it from either attach call once it
 * has loaded. Events reach this object through the shared listener. Because the SDK draws its own
 * screen, the layout arguments are never used.
 */
package com.raldalix.ad.extend.gp;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.raldalix.ad.extend.AbsBaseAdRealize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GInterstitial extends AbsBaseAdRealize {

    private InterstitialAd interstitialAd;
    private boolean debugMode = GPHelp.debugMode;
    private String logTag = GPHelp.logTag;
    private GPAdListener adListener = new GPAdListener(this);

    /**
     * Package-private, so the engine in this package is the one that creates it.
     */
    GInterstitial(String idStr, String showType) {
        super(idStr, showType);
    }

    @Override
    public void onLoad(String unitId) {
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(unitId);
        // The listener is set before loadAd so that the load result gets reported.
        interstitialAd.setAdListener(adListener);
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            if (debugMode) Log.e(logTag, "|GP|开始加载:" + getAdShowType() + "|" + getAdID());
        }
    }

    @Override
    public void onAttachToScreen(Context mContext, int margin_left, int margin_top, int lWidth, int lHeight) {
        // Does nothing if the ad has not loaded yet or has been detached, and the caller gets no
        // signal in that case.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAttachToScreen(Context mContext, ViewGroup visiblilyLayout) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void detachAd() {
        if (interstitialAd != null) {
            // Only the reference is dropped, so any later attach call does nothing.
            this.interstitialAd = null;
        }
        super.detachAd();
    }

    @Override
    public void notifyToData(Object data) {

    }

}
