/*
 * Loads a Google Mobile Ads native express ad at a fixed 320 by 250 size with muted video, and
 * shows it scaled to a chosen width with the same proportions. onLoad creates the view, sets
 * aspectRatio, wires the video and ad listeners and sends the request. The placement attach works
 * out width and height from its arguments and the screen size. The other attach adds the view to
 * the parent view as it is. detachAd destroys the view and clears it, so attach calls are then
 * skipped.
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
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class GExpress extends AbsBaseAdViewRealize {

    private static final String logTag = GPHelp.logTag;
    private static final boolean debugMode = GPHelp.debugMode;
    private NativeExpressAdView expressAdView;
    private VideoController videoController;
    private GPAdListener adListener = new GPAdListener(this);
    /**
     * Assigned in onLoad before the view is created, so it is always set whenever the attach guard
     * passes.
     */
    private float aspectRatio;

    public GExpress(String idStr, String showType) {
        super(idStr, showType);
    }

    @Override
    public void onLoad(String unitId) {
        // Width over height of the 320x250 ad; the on-screen height is the attach width divided by it.
        aspectRatio = 1.28F;
        AdSize adSize = new AdSize(320, 250);
        expressAdView = new NativeExpressAdView(mContext);
        expressAdView.setAdUnitId(unitId);
        expressAdView.setAdSize(adSize);
        // Video starts muted.
        expressAdView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
        // The controller reports video lifecycle events. Its end callback only logs, and only when
        // debugMode is on.
        videoController = expressAdView.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                if (debugMode)
                    Log.e(logTag, "Video playback is finished.");
                super.onVideoEnd();
            }
        });
        expressAdView.setAdListener(adListener);
        expressAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAttachToScreen(Context context, int margin_left, int margin_top, int lWidth, int lHeight) {
        if (expressAdView != null) {
            Point wPoint = DisplayUtil.getScreenMetrics(mContext);
            // The width is lWidth capped at the screen width minus both margins, or that full span
            // when lWidth is zero or negative. Example: a 1080 screen with margin 40 caps at 1000,
            // so 1200 becomes 1000 and 600 stays 600. lHeight is ignored.
            int realWidth = lWidth > 0 ? ((lWidth <= wPoint.x - 2 * margin_left ? lWidth : (wPoint.x - 2 * margin_left ))) : (wPoint.x - 2 * margin_left );
            // The result is truncated to int. Example: a width of 1000 gives 781.
            int realHeight = (int) (realWidth / aspectRatio);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(realWidth, realHeight);
            // The right margin mirrors the left one, and there is no bottom margin.
            lp.setMargins(margin_left, margin_top, margin_left, 0);
            this.mRootView.addView(expressAdView, lp);
            this.mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public  void onAttachToScreen(Context mContext, ViewGroup visiblilyLayout) {
        if (expressAdView != null) {
            // Adds to mParentView with no layout params, so the other arguments are unused.
            this.mParentView.addView(expressAdView);
            this.mParentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void detachAd() {
        if (expressAdView != null) {
            expressAdView.removeAllViews();
            expressAdView.destroy();
            this.expressAdView = null;
        }
        super.detachAd();
    }

    @Override
    public void notifyToData(Object data) {

    }

}
