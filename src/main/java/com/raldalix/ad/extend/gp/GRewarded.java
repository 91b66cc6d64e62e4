/*
 * Wraps the process-wide Google Mobile Ads rewarded video in one shared object handed out by
 * getInstance. onLoad gets the SDK instance, sets the listener and starts a load, but only when no
 * rewarded ad is currently held. The listener turns SDK callbacks into this object's show, play,
 * reward, click, close and error events. Closing or failing to load destroys the SDK ad and clears
 * the static field, so the next onLoad requests a fresh one. Either attach call shows the video
 * once it has loaded.
 */
package com.raldalix.ad.extend.gp;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.raldalix.ad.extend.AbsBaseAdRealize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class GRewarded extends AbsBaseAdRealize {

    /**
     * The fields are static, so every caller shares one SDK ad and one wrapper.
     */
    private static String adUnitId;
    private static RewardedVideoAd rewardedVideoAd;
    private static GRewarded instance;
    private static final String logTag = GPHelp.logTag;
    private static final boolean debugMode = GPHelp.debugMode;

    /**
     * Callbacks report through the wrapper's base-class event methods.
     */
    private RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            if (debugMode) Log.e(logTag, "|GP|显示广告|" + getAdShowType() + "|" + getAdID());

            onAdShowedEvent(getAdID());
        }

        @Override
        public void onRewardedVideoStarted() {
            if (debugMode) Log.e(logTag, "|GP|开始播放|" + getAdShowType() + "|" + getAdID());
            onVideoPlayStart(getAdID());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (debugMode) Log.e(logTag, "|GP|关闭广告|" + getAdShowType() + "|" + getAdID());
            // The ad is destroyed before the close event fires, so a close handler that calls
            // onLoad starts a new request.
            destroyRewardedVideoAd();
            onAdClosedEvent(getAdID());

        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            if (debugMode) Log.e(logTag, "|GP|发放奖励|" + getAdID() + "|" + rewardItem.getType() + "|"  + rewardItem.getAmount());
            // The reward is passed as one string of id, type and amount joined by "|". Example: id
            // "reward", type "coins" and amount 10 give "reward|coins|10".
            onVideoPlayEnd(getAdID() + "|" + rewardItem.getType() + "|" + rewardItem.getAmount());
        }

        public void rewardedVideoCompleted() {
            Log.e("hippo_sdk", "GRewarded|onRewardedVideoCompleted|");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (debugMode) Log.e(logTag, "|GP|点击广告|" + getAdShowType() + "|" + getAdID());
           onAdClickedEvent(getAdID());
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            if (debugMode) Log.e(logTag, "|GP|加载失败|错误码：" +  i + "|" + getAdShowType() + "|" + getAdID());
            // The ad is also destroyed on failure, so the next onLoad tries again.
            destroyRewardedVideoAd();
            onAdErrorEvent(i, "onAdFailedToLoad");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            if (debugMode) Log.e(logTag, "|GP|加载成功|" + getAdShowType() + "|" + getAdID());
            instance.onAdLoadFinishEvent(getAdID());
        }
    };


    private GRewarded(String idStr, String showType) {
        super(idStr, showType);
    }

    /**
     * The arguments matter only on the first call. Later calls return the existing object
     * unchanged, whatever is passed.
     */
    static GRewarded getInstance(String idStr, String showType) {
        if (instance == null) {
            instance = new GRewarded(idStr, showType);
        }
        return instance;
    }

    @Override
    public void onLoad(String unitId) {
        adUnitId = unitId;

        // Skips everything while an SDK ad is held, so repeated calls between load and close start
        // no second request.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
            rewardedVideoAd.setRewardedVideoAdListener(rewardedListener);

            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(unitId, new AdRequest.Builder().build());
                if (debugMode) Log.e(logTag, "|GP|开始加载:" + getAdShowType() + "|" + getAdID());
            }
        }
    }

    @Override
    public void onAttachToScreen(Context mContext, int margin_left, int margin_top, int lWidth, int lHeight) {
        // The video is shown only after the SDK reports it loaded. Otherwise nothing happens.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public  void onAttachToScreen(Context mContext, ViewGroup visiblilyLayout) {
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Releases the SDK ad with the base-class context and clears the static field, so the next
     * onLoad starts over.
     */
    private void destroyRewardedVideoAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(mContext);
            rewardedVideoAd = null;
        }
    }

    @Override
    public void detachAd() {

    }

    @Override
    public void notifyToData(Object data) {

    }
}
