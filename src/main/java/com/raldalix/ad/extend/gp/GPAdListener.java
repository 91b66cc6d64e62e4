/*
 * Adapts Google Mobile Ads AdListener callbacks into the events of one ad object. For close, click
 * and open, it also sends an analytics custom event. The interstitial, banner, express and
 * advanced ads in this package each create their own instance around themselves.
 */
package com.raldalix.ad.extend.gp;

import android.util.Log;

import com.raldalix.ad.extend.AbsBaseAdRealize;
import com.raldalix.analytics.sdk.AnalyticsManager;
import com.google.android.gms.ads.AdListener;

public class GPAdListener extends AdListener {

    private static String logTag = GPHelp.logTag;
    private static boolean debugMode = GPHelp.debugMode;

    /**
     * Receives every forwarded event. It is set once by the package-private constructor.
     */
    private AbsBaseAdRealize adRealize;
    GPAdListener(AbsBaseAdRealize adRealize) {
        this.adRealize = adRealize;
    }


    /**
     * 广告关闭回调
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // The base-class event fires before the analytics send. The event name is "gp_closed_"
        // followed by getAdShowType().
        adRealize.onAdClosedEvent(adRealize.getAdID());
        // 发送自定义事件
        AnalyticsManager.sendCustomEvent(2
                , "gp_closed" + "_" + adRealize.getAdShowType()
                , "", "");
        if (debugMode) Log.e(logTag, "|GP|关闭广告|" + adRealize.getAdShowType() + "|" + adRealize.getAdID());

    }

    /**
     * 广告加载失败后的回调方法
     */
    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        // The SDK error code is passed on with a fixed message, and no analytics event is sent for
        // failures.
        adRealize.onAdErrorEvent(i, "onAdFailedToLoad");

        if (debugMode) Log.e(logTag, "|GP|加载失败|错误码：" + i + adRealize.getAdShowType() + "|" + adRealize.getAdID());
    }

    /**
     * 当用户引导离开应用程序这个点叫做应用程序
     */
    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // Leaving the app is reported to the ad object as a click, and the analytics event is
        // named "gp_clicked_" plus the show type.
        adRealize.onAdClickedEvent(adRealize.getAdID());
        // 发送自定义事件
        AnalyticsManager.sendCustomEvent(2
                , "gp_clicked" + "_" + adRealize.getAdShowType()
                , "", "");
        if (debugMode) Log.e(logTag, "|GP|点击广告|" + adRealize.getAdShowType() + "|" + adRealize.getAdID());
    }

    /**
     * 此方法调用当一个'模共享广告'打开一个模显示。
     */
    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Opening is reported as a show, and the analytics event is named "gp_showed_" plus the
        // show type.
        adRealize.onAdShowedEvent(adRealize.getAdID());
        // 发送自定义事件
        AnalyticsManager.sendCustomEvent(2
                , "gp_showed" + "_" + adRealize.getAdShowType()
                , "", "");
        if (debugMode) Log.e(logTag, "|GP|打开广告|" + adRealize.getAdShowType() + "|" + adRealize.getAdID());
    }

    /**
     * 此方法调用本广告加载模。
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // A successful load is only forwarded and logged, with nothing sent to analytics.
        adRealize.onAdLoadFinishEvent(adRealize.getAdID());
        if (debugMode) Log.e(logTag, "|GP|加载成功|" + adRealize.getAdShowType() + "|" + adRealize.getAdID());
    }
}
