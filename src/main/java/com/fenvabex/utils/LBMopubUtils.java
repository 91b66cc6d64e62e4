/*
 * Google Play variant of the WJUtils helper that routes game ad requests to SDKAssist and answers
 * the game's status queries. Requests arrive as Message codes in onHandleMessage, and queries as
 * integer codes in onHandleRetStringMessage. Codes not listed fall through to the WJUtils base or
 * echo the input. showBanner and hideBanner set the banner flags that queries 36 and 57 read. The
 * static on* methods report ad events to the native side through call_cpp_back.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.sdk.SDKAssist;

import org.OpenUDID.OpenUDID_manager;

import wj.utils.WJLog;
import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class LBMopubUtils extends WJUtils {

    /**
     * Read by getGAID and query 105, where null is reported as an empty string.
     */
    private static String advertisingId;

    private static LBGoogleIabUtils iabUtils;

    private String bannerUnitId;
    private String interstitialUnitId;
    private String rewardedVideoUnitId;

    /**
     * bannerDisplayed stays true once showBanner runs, while hideBanner clears only bannerVisible.
     * Query 57 therefore answers Y only after a show with no later hide.
     */
    private boolean bannerDisplayed = false;
    private RelativeLayout bannerViewContainer = null;
    private boolean bannerVisible = false;
    private long lastInterstitialTime = 0;
    private boolean rewardedVideoLoaded = false;


    public LBMopubUtils() {
        WJLog.LOGD("Mopub Util for Google Play");
    }


    @Override
    protected String getGAID(Context mContext) {
        // Never returns null, so callers need no null check.
        return advertisingId == null ? "" : advertisingId;
    }

    protected void showBanner(final String pos) {
        Log.d("cql", "showBanner");
        // Both flags are set before the SDK call, so queries 36 and 57 answer Y as soon as this
        // runs. The pos argument is not used.
        bannerDisplayed = bannerVisible = true;
        SDKAssist.showBannerAd();
    }


    public void startMoPubBanner() {

    }

    public void startMoPubInterstitial() {

    }

    public void startMoPubRewardedVideo() {

    }

    protected void showBanner() {
        // Passes a default position string to showBanner(String).
        showBanner(",-2,-1,0,0,0,0,0");
    }

    protected boolean isRewardVideoReady() {
        return SDKAssist.isRewardReady();
    }

    protected void playRewardedVideo(String defaultPoint) {
        Log.d("cql", "play reward");
        SDKAssist.showRewardAd();
    }

    protected boolean isInterstitialReady(String defaultPoint) {
        return SDKAssist.isInterstitialReady();
    }

    private boolean isTabletDevice() {
        // screenLayout packs several fields, and the mask isolates the size class. LARGE or XLARGE
        // counts as a tablet, while NORMAL or SMALL gives false.
        int screenSize = getActivity().getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected void hideBanner() {
        Log.d("cql", "hideBanner");
        bannerVisible = false;
        SDKAssist.hideBannerAd();
    }


    protected void removeBanner() {

    }

    protected void showInterstitial() {
        Log.d("cql", "showInterstitial");
        SDKAssist.showInterstitial();
    }

    @Override
    public void start(WJUtilsInterface wjInterface) {
        super.start(wjInterface);
        // Fills the inherited singleInstance field with a fresh instance only if it is still null
        // after super.start.
        if (singleInstance == null) {
            singleInstance = new LBMopubUtils();
        }
    }

    @Override
    protected boolean canExitGame() {
        return true;
    }

    @Override
    public void extractObbFile() {

    }

    public void onCreate() {

    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        int what = msg.what;
        // On Android getData never returns null. The param string is null when absent and is used
        // only by the banner-show and rewarded-video cases.
        String inputStr = msg.getData().getString("param");
        // Returning true ends handling here. Only codes not listed reach super.onHandleMessage.
        switch (what) {
            case 35:
                removeBanner();
                return true;
            case 12:
                showBanner(inputStr);
                return true;
            case 13:
                hideBanner();
                return true;
            case 31:
                showInterstitial();
                return true;
            case 51:
                playRewardedVideo(inputStr);
                return true;
            // Accepted without any action
            case 19:
            case 20:
            case 25:
            case 21:
            case 42:
            case 41:
                return true;
            default:
                break;
        }
        return super.onHandleMessage(msg);
    }


    @Override
    protected String onHandleRetStringMessage(int nCode, String strParam) {
        String ret = strParam;
        switch (nCode) {
            case 105:
                ret = advertisingId == null ? "" : advertisingId;
                break;
            case 78:
            case 126:
                ret = getAppFenvabexChannel();
                break;
            case 112:
                ret = OpenUDID_manager.getOpenUDID();
                if (ret == null) ret = "";
                break;
            case 52:
                // Readiness queries answer "1" or "0", while the banner queries 36 and 57 answer
                // "Y" or "N".
                if (isRewardVideoReady()) ret = "1";
                else ret = "0";
                break;
            case 118:
                if (isInterstitialReady(strParam)) ret = "1";
                else ret = "0";
                break;
            case 36:
                if (bannerVisible) ret = "Y";
                else ret = "N";
                break;
            case 57:
                if (bannerDisplayed && bannerVisible) ret = "Y";
                else ret = "N";
                break;
            // The answer has the form "{width,height}" with no spaces, for example "{1080,H}",
            // where H is 90 dp in pixels on a tablet and 50 dp on a phone.
            case 102:
                // Banner size in pixels: screen width and a fixed banner height
                ret = "{" + getScreenSize().x + ","
                        + WJUtils.dip2px(activityInterface.getActivity(), isTabletDevice() ? 90.0F : 50.0F) + "}";
                break;
            case 79:
                ret = "0";
                break;
            // Unknown codes return strParam unchanged.
            default:
                ret = strParam;
                break;
        }
        return ret;
    }

    @Override
    protected void onActivityCreate() {

    }


    @Override
    protected void onActivityResume() {

    }

    @Override
    protected void onActivityPause() {

    }

    @Override
    protected void onActivityStart() {

    }

    @Override
    protected void onActivityStop() {

    }

    @Override
    public String getPlatformName() {
        return "googleplay";
    }

    @Override
    public String getStoreName() {
        return "google";
    }


    @Override
    protected String getPlatformMoreGameUrl() {
        return "http://www.games-portal.example/MoreGame/get.jsp?devicetype=GooglePlay";
    }


    public void setIabInfo(LBGoogleIabUtils.LBIabType iabType, String targetString) {

    }

    @Override
    public void registerIap() {
    }

    @Override
    protected void requestIap(String sku) {

    }


    public void setIabServerVerification() {
        // The verification flag is a static setter in LBGoogleIabUtils, so the setting applies to
        // all helpers.
        LBGoogleIabUtils.setServerVerification(true);
    }


    /**
     * 支持JAVA端回调C++端
     */

    // 弹窗相关回调
    public static void onRewardLoad() {
        // Each callback passes its event code as the third argument. The reward-load event uses
        // 52, the same number as the reward-readiness query.
        WJUtils.call_cpp_back(0, "", 52);
    }

    public static void onInterstitialClose() {
        WJUtils.call_cpp_back(0, "", 120);
    }

    public static void onRewardClosed() {
        WJUtils.call_cpp_back(0, "", 55);
    }

    public static void onRewardedVideoCompleted() {
        // Only completion passes 1 as the first argument; the other three callbacks pass 0.
        WJUtils.call_cpp_back(1, "", 53);
    }


    @Override
    public void registerNotification() {
    }

    @Override
    public void unRegisterIap() {
    }

    public void fetchAdvertisignId() {
    }


    protected void finishIapTransaction(String sku) {

    }

}
