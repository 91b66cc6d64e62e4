/*
 * Game activity that chooses LBMopubUtils as its helper, starts its ad units, registers one
 * entitlement purchase, and brackets pause and resume with analytics session calls.
 */
package com.fenvabex;

import android.os.Bundle;

import com.fenvabex.utils.LBGoogleIabUtils;
import com.fenvabex.utils.LBMopubUtils;
import com.sdk.SDKAssist;
import com.umeng.analytics.MobclickAgent;

import wj.utils.UBridge;

public class AppActivity extends BaseActivity<LBMopubUtils> {

    private static final String IAB_NO_ADS_SKU = "lb20180504lbnoads";

    @Override
    protected LBMopubUtils getWJUtilsInstance() {
        return new LBMopubUtils();
    }

    @Override
    protected void initAD(LBMopubUtils wjUtils) {
        wjUtils.startMoPubBanner();
        wjUtils.startMoPubInterstitial();
        wjUtils.startMoPubRewardedVideo();
        wjUtils.onCreate();
    }

    @Override
    protected void initIap(LBMopubUtils wjUtils) {
        // The no-ads item is set up as an entitlement before registerIap runs.
        wjUtils.setIabInfo(LBGoogleIabUtils.LBIabType.IAB_ENTITLEMENT, IAB_NO_ADS_SKU);
        wjUtils.registerIap();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // super.onCreate has already run initAD and initIap, so UBridge and SDKAssist start after
        // the ad and purchase setup.
        super.onCreate(bundle);
        UBridge.init(this);
        SDKAssist.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics calls come after the base class has already paused or resumed the helper.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
