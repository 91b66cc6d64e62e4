/*
 * Loads a Google Mobile Ads native app-install ad through an AdLoader and shows it in a
 * NativeAppInstallAdView whose only child is a MediaView. onLoad registers the app-install
 * callback, which builds the view as soon as an ad arrives. It also attaches a shared listener
 * that reports load, open, click and close events to this object. The attach overloads add that
 * view to the base class's root or parent view, and only once the callback has run; earlier calls
 * do nothing. detachAd destroys the view and clears it, so later attach calls are skipped.
 */
package com.raldalix.ad.extend.gp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldalix.ad.extend.AbsBaseAdViewRealize;
import com.raldalix.util.DisplayUtil;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class GAdvanced extends AbsBaseAdViewRealize {

    private NativeAppInstallAdView appInstallView;
    private NativeContentAdView contentView;
    private GPAdListener adListener = new GPAdListener(this);

    public GAdvanced(String idStr, String showType) {
        super(idStr, showType);
    }

    @Override
    public void onLoad(String unitId) {
        // The builder is bound to the base-class context and to the unit id passed to this call.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, unitId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                if (GPHelp.debugMode)
                    Log.e(GPHelp.logTag, "onAppInstallAdLoaded");
                // The view is built immediately, but it stays off screen until an attach call adds
                // it.
                showAppInstallAd(appInstallAd);
            }
        });
        // Video inside the ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Options and the listener have to be set on the builder before build(). The request
        // carries no extra parameters.
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAttachToScreen(Context context, int margin_left, int margin_top, int lWidth, int lHeight) {
        if (appInstallView != null) {
            Point wPoint = DisplayUtil.getScreenMetrics(mContext);
            // When lWidth is zero or negative, the width falls back to the screen width minus
            // equal left and right margins. Example: a 1080 screen with margin_left 40 gives 1000.
            // lHeight is used as given.
            int realWidth = lWidth > 0 ? lWidth : (wPoint.x - 2 * margin_left);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(realWidth, lHeight);
            // The right margin mirrors the left one, and there is no bottom margin.
            lp.setMargins(margin_left, margin_top, margin_left, 0);
            this.mRootView.addView(appInstallView, lp);
            this.mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttachToScreen(Context mContext, ViewGroup visiblilyLayout) {
        if (appInstallView != null) {
            // This overload adds to mParentView rather than mRootView and does not use the passed
            // layout.
            this.mParentView.addView(appInstallView);
            this.mParentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void detachAd() {
        // Removing the children first takes out the MediaView. Clearing the field then makes later
        // attach calls skip.
        if (appInstallView != null) {
            appInstallView.removeAllViews();
            appInstallView.destroy();
            this.appInstallView = null;
        }
        super.detachAd();
    }

    /**
     * Runs from the load callback. Each ad that arrives replaces appInstallView with a fresh view.
     */
    private void showAppInstallAd(NativeAppInstallAd appInstallAd) {
        // The end-of-video callback only calls the default implementation.
        appInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        appInstallView = new NativeAppInstallAdView(mContext);
        // Create a MediaView and add it to the view hierarchy.
        MediaView appInstallMedia = new MediaView(mContext);
        appInstallView.addView(appInstallMedia);
        // The MediaView is registered so the SDK can render the ad's main media in it. setNativeAd
        // then binds the ad to the view.
        appInstallView.setMediaView(appInstallMedia);
        appInstallView.setNativeAd(appInstallAd);
        // Sets a fixed background color behind the ad.
        appInstallView.setBackgroundColor(Color.parseColor("#B0E0E6"));
    }

    private void showContentAd(NativeContentAd contentAd) {
        contentView = new NativeContentAdView(mContext);
        ImageView ivImage = new ImageView(mContext);
        contentView.addView(ivImage);
        contentView.setImageView(ivImage);

        List<NativeAd.Image> images = contentAd.getImages();

        if (images.size() > 0) {
            NativeAd.Image image = images.get(0);
            ((ImageView)contentView.getImageView()).setImageDrawable(image.getDrawable());
        }
        contentView.setNativeAd(contentAd);
        contentView.setBackgroundColor(Color.parseColor("#B0E0E6"));
    }

    @Override
    public void notifyToData(Object data) {

    }
}
