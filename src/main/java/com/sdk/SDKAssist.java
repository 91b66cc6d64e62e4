/*
 * Manages three ad units (banner, interstitial and rewarded video) through static methods, after
 * init sets up the ad SDK and then creates each unit and starts loading it. Each unit's listener
 * reloads it after a load error. The interstitial and video listeners also reload after a close,
 * so a new ad is requested without any call from outside. Show and hide requests, and the events
 * passed on to LBMopubUtils, are posted through runOnUiThread of UnityPlayer.currentActivity. The
 * ad fields are shared statics, so init must run before any other method, or the field access
 * throws a NullPointerException.
 */
package com.sdk;

import android.content.Context;
import android.util.Log;

import com.hippo.ads.AdListener;
import com.hippo.ads.HippoAd;
import com.hippo.ads.HippoSdk;
import com.fenvabex.utils.LBMopubUtils;
import com.unity3d.player.UnityPlayer;

public class SDKAssist {
    /**
     * Assigned only in init, so all three stay null until it has run.
     */
    private static HippoAd videoAd;
    private static HippoAd interAd;
    private static HippoAd bannerAd;

    public static void init(Context context) {
        Log.e("hippo_sdk", "SDKAssist|init|context = [" + context + "]");
        HippoSdk.setAppChannel("9Apps");//设置渠道
        HippoSdk.setAppkey("YOUR_APP_ID", "YOUR_APP_KEY"); //设置appid和key
        HippoSdk.init(context);
        //初始化广告对象
        bannerAd = new HippoAd("YOUR_BANNER_AD_ID");
        // The banner listener only logs loads and retries after errors; it never shows the banner
        // itself, so showing waits for showBannerAd.
        bannerAd.setAdListener(new AdListener() {
            //广告加载回调
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("hippo_sdk", "1SDKAssist|onAdLoaded|");
            }

            //广告加载失败回调 （会有 错误码和错误信息）
            @Override
            public void onAdError(int errorcode, String errormsg) {
                // The retry is requested at once, with no delay or attempt count, so a unit that
                // keeps failing keeps reloading.
                super.onAdError(errorcode, errormsg);
                //加载失败后再次加载广告
                bannerAd.load();
                Log.e("hippo_sdk", "1SDKAssist|onAdError|errorcode = [" + errorcode + "], errormsg = [" + errormsg + "]");
            }
        });
        // First banner request; later ones come from the error retry or from showBannerAd.
        bannerAd.load();

        //初始化广告对象
        interAd = new HippoAd("YOUR_INTERSTITIAL_AD_ID");
        interAd.setAdListener(new AdListener() {
            //广告关闭回调
            @Override
            public void onAdClose() {
                super.onAdClose();
                //广告关闭后再次加载广告
                onInterstitialClosed();
                // onInterstitialClosed only posts its call to LBMopubUtils through runOnUiThread,
                // so this reload can be requested before LBMopubUtils is told about the close.
                interAd.load();
                Log.e("hippo_sdk", "2SDKAssist|onAdClose|");
            }

            //广告加载回调
            @Override
            public void onAdLoaded() {
                Log.e("hippo_sdk", "2SDKAssist|onAdLoaded|");
                super.onAdLoaded();
            }

            //广告加载失败回调 （会有 错误码和错误信息）
            @Override
            public void onAdError(int errorcode, String errormsg) {
                Log.e("hippo_sdk", "2SDKAssist|onAdError|errorcode = [" + errorcode + "], errormsg = [" + errormsg + "]");
                super.onAdError(errorcode, errormsg);
                //加载失败后再次加载广告
                interAd.load();
            }
        });
        interAd.load();

        //初始化广告对象
        videoAd = new HippoAd("YOUR_VIDEO_AD_ID");
        // The video listener passes load, reward and close events to LBMopubUtils through the on*
        // methods below, and reloads after an error or a close.
        videoAd.setAdListener(new AdListener() {
            //广告加载失败回调 （会有 错误码和错误信息）
            @Override
            public void onAdError(int errorcode, String errormsg) {
                Log.e("hippo_sdk", "3SDKAssist|onAdError|errorcode = [" + errorcode + "], errormsg = [" + errormsg + "]");
                super.onAdError(errorcode, errormsg);
                //加载失败后再次加载广告
                videoAd.load();
            }

            //广告加载回调
            @Override
            public void onAdLoaded() {
                Log.e("hippo_sdk", "3SDKAssist|onAdLoaded|");
                super.onAdLoaded();
                // Reported on every successful load, including loads that follow a close or an
                // error retry.
                onRewardLoad();
            }

            //视频广告奖励回调
            @Override
            public void onVideoReward() {
                Log.e("hippo_sdk", "3SDKAssist|onVideoReward|");
                super.onVideoReward();
                // Reward and close are reported separately, so a video closed without
                // onVideoReward produces only onRewardClosed.
                onReward();
            }

            //广告关闭回调
            @Override
            public void onAdClose() {
                Log.e("hippo_sdk", "3SDKAssist|onAdClose|");
                super.onAdClose();
                //广告关闭后再次加载广告
                onRewardClosed();
                videoAd.load();
            }
        });
        videoAd.load();
    }


    public static boolean isInterstitialReady() {

        Log.e("hippo_sdk", "SDKAssist|isInterstitialReady|" + interAd.isload());
        return interAd.isload();
    }

    public static boolean isRewardReady() {

        Log.e("hippo_sdk", "SDKAssist|isRewardReady|" + videoAd.isload());
        return videoAd.isload();
    }

    /**
     * Unlike showBannerAd, this makes no readiness check; isRewardReady gives that answer.
     */
    public static void showRewardAd() {
        Log.e("hippo_sdk", "SDKAssist|showRewardAd|");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoAd.show();
                Log.e("hippo_sdk", "SDKAssist|run|"+videoAd.isload());
            }
        });
    }

    public static void showInterstitial() {
        Log.e("hippo_sdk", "SDKAssist|showInterstitial|");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interAd.show();
            }
        });
    }

    public static void showBannerAd() {
        Log.e("hippo_sdk", "SDKAssist|showBannerAd|");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A banner that has not loaded yet is only requested, not shown, so showBannerAd
                // must be called again after it loads.
                if (bannerAd.isload()){
                    bannerAd.show();
                }else{
                    bannerAd.load();
                }
            }
        });
    }

    public static void hideBannerAd() {
        Log.e("hippo_sdk", "SDKAssist|hideBannerAd|");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.close();
            }
        });
    }

    /**
     * runOnUiThread runs the call at once when already on the UI thread and queues it otherwise,
     * so the LBMopubUtils call may run after the listener callback has returned.
     */
    public static void onInterstitialClosed() {
        Log.e("hippo_sdk", "SDKAssist|onInterstitialClosed|");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LBMopubUtils.onInterstitialClose();
            }
        });
    }

    /**
     * Called from the video listener's onAdLoaded only.
     */
    public static void onRewardLoad() {
        Log.e("hippo_sdk", "SDKAssist|onRewardLoad|");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LBMopubUtils.onRewardLoad();
            }
        });
    }

    /**
     * Called from onVideoReward and passed on as onRewardedVideoCompleted.
     */
    public static void onReward() {
        Log.e("hippo_sdk", "SDKAssist|onReward|");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LBMopubUtils.onRewardedVideoCompleted();
            }
        });
    }

    /**
     * Called from the video close callback before the next video load is requested.
     */
    public static void onRewardClosed() {
        Log.e("hippo_sdk", "SDKAssist|onRewardClosed|");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LBMopubUtils.onRewardClosed();
            }
        });
    }
}
