/*
 * Shows a Google Mobile Ads banner at a fixed 320 by 50 size, pinned to the bottom of the screen
 * when it is attached with explicit placement. onLoad creates the AdView and starts a request,
 * with a shared listener that reports events to this object. The attach calls add the view only if
 * it exists. detachAd destroys the view and clears the field.
 */
package com.raldalix.ad.extend.gp;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldalix.ad.extend.AbsBaseAdViewRealize;
import com.raldalix.util.DisplayUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GBanner extends AbsBaseAdViewRealize {

    private AdView adView;
    private boolean debugMode = GPHelp.debugMode;
    private String logTag = GPHelp.logTag;
    private GPAdListener adListener = new GPAdListener(this);

    public GBanner(String idStr, String showType) {
        super(idStr, showType);
    }

    @Override
    public void onLoad(String unitId) {
        adView = new AdView(mContext);
        adView.setAdUnitId(unitId);
        // The ad size is in density-independent units, so the attach code converts the same 50 dp
        // to pixels for the layout height.
        AdSize adSize = new AdSize(320, 50);
        adView.setAdSize(adSize);
        adView.setAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (debugMode) Log.e(logTag, "|GP|开始加载:" + getAdShowType() + "|" + getAdID());
    }

    @Override
    public void onAttachToScreen(Context context, int margin_left, int margin_top, int lWidth, int lHeight) {
        if (adView != null) {
            Point wPoint = DisplayUtil.getScreenMetrics(mContext);
            // Every position and size argument is ignored, and the banner always spans the full
            // screen width.
            int w = wPoint.x;
            int h = DisplayUtil.dip2px(mContext, 50);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            // A top margin of screen height minus banner height puts the banner at the bottom.
            // Example: a screen height of 1920 and a 150-pixel banner give a top margin of 1770.
            lp.setMargins(0, wPoint.y - h, 0, 0);
            this.mRootView.addView(adView, lp);
            this.mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public  void onAttachToScreen(Context mContext, ViewGroup visiblilyLayout) {
        if (adView != null) {
            // Adds to mParentView instead of mRootView, and the passed layout is unused.
            this.mParentView.addView(adView);
            this.mParentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void detachAd() {
        if (adView != null) {
            // The view is destroyed and the field cleared, so any later attach call does nothing.
            adView.removeAllViews();
            adView.destroy();
            this.adView = null;
        }
        super.detachAd();
    }

    @Override
    public void notifyToData(Object data) {

    }
}
