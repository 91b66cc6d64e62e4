/*
 * Loads a Facebook Audience Network native ad and, once it has loaded, builds its on-screen card
 * in code inside the base class's root view. onLoad creates the NativeAd, starts the request and
 * attaches a listener built around this object. Either attach overload then calls showNativeAd,
 * which does nothing until the ad reports it is loaded. The card stacks a cover image, then a row
 * holding the icon, the title and subtitle, and two buttons, then the body text. detachAd destroys
 * the SDK ad before the base class cleans up.
 */
package com.raldalix.ad.extend.fb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalix.ad.extend.AbsBaseAdViewRealize;
import com.raldalix.util.DisplayUtil;
import com.facebook.ads.NativeAd;

public class FbNativeAd extends AbsBaseAdViewRealize {

    private NativeAd nativeAd;
    private boolean debugMode = FBHelp.debugMode;
    private String logTag = FBHelp.logTag;

    /**
     * Constructed with this instance, so the SDK's load and click callbacks can be reported
     * against this ad.
     */
    private FBAdListener adListener = new FBAdListener(this);

    /**
     * Package-private, so only code in this package can create it. Both arguments go unchanged to
     * the base class.
     */
    FbNativeAd(String idStr, String showType) {
        super(idStr, showType);
    }

    @Override
    public void onLoad(String unitId) {
        // Uses the context held by the base class. The unit id is the one passed to this call, not
        // the id given to the constructor.
        nativeAd = new NativeAd(mContext, unitId);
        nativeAd.loadAd();
        nativeAd.setAdListener(adListener);
        if (debugMode) Log.i(logTag, "|FB|开始加载:" + getAdShowType() + "|" + unitId);
    }

    @Override
    public void onAttachToScreen(Context mContext, int margin_left, int margin_top, int lWidth, int lHeight) {
        // Position and size arguments are ignored, because the card always fills its parent as
        // built in showNativeAd.
        showNativeAd();
    }

    @Override
    public void onAttachToScreen(Context mContext, ViewGroup visiblilyLayout) {
        // The passed layout is unused, because the card is added to the base class's mRootView
        // instead.
        showNativeAd();
    }

    private void showNativeAd() {
        // If this is called before loading finishes, or after detachAd has cleared the ad, nothing
        // is built and the root view keeps its current state.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            if (debugMode) Log.i(logTag, "显示原生广告");

            Point wPoint = DisplayUtil.getScreenMetrics(mContext);

            LinearLayout rootLayout = new LinearLayout(mContext);
            rootLayout.setBackgroundColor(Color.WHITE);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // The card fills its parent in both directions, with its parts stacked top to bottom.
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView nativeAdImage = new ImageView(mContext);
            nativeAdImage.setLayoutParams(new ViewGroup.LayoutParams(wPoint.x, ViewGroup.LayoutParams.WRAP_CONTENT));
            nativeAdImage.setLayoutParams(new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout top = new LinearLayout(mContext);
            ImageView nativeAdIcon = new ImageView(mContext);
            // The icon has a fixed size of 270 by 270 pixels and is not scaled for screen density.
            nativeAdIcon.setLayoutParams(new ViewGroup.LayoutParams(270, 270));
            LinearLayout titleLayout = new LinearLayout(mContext);
            TextView nativeAdTitle = new TextView(mContext);
            nativeAdTitle.setText(nativeAd.getAdTitle());
            TextView nativeAdSocialContext = new TextView(mContext);
            nativeAdSocialContext.setText(nativeAd.getAdSubtitle());
            // Puts the title above the subtitle within the top row.
            titleLayout.setOrientation(LinearLayout.VERTICAL);


            LinearLayout buttonLayout = new LinearLayout(mContext);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            Button nativeAdCallToAction = new Button(mContext);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            // The SDK handles and counts the click, and opens the advertised target.
            nativeAd.registerViewForInteraction(nativeAdCallToAction);

            Button returnButton = new Button(mContext);
            returnButton.setText("Retrun");
            // Return only empties and hides the root view. It does not destroy the SDK ad, so
            // detachAd is still needed to release it.
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRootView.removeAllViews();
                    mRootView.setVisibility(View.INVISIBLE);
                }
            });

            TextView nativeAdBody = new TextView(mContext);
            nativeAdBody.setTextSize(10F);
            nativeAdBody.setText(nativeAd.getAdBody());

            // The SDK helper downloads each image and sets it on the given view.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), nativeAdImage);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

            // Children are added in display order: title then subtitle, and call-to-action then
            // return.
            titleLayout.addView(nativeAdTitle);
            titleLayout.addView(nativeAdSocialContext);
            buttonLayout.addView(nativeAdCallToAction);
            buttonLayout.addView(returnButton);


            top.addView(nativeAdIcon);
            top.addView(titleLayout);
            top.addView(buttonLayout);
            rootLayout.addView(nativeAdImage);
            rootLayout.addView(top);
            rootLayout.addView(nativeAdBody);
            // mRootView comes from the base class. The card is attached to it first and then made
            // visible.
            this.mRootView.addView(rootLayout);
            this.mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void detachAd() {
        // Destroying the ad and clearing the field makes any later showNativeAd fail its guard and
        // render nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            this.nativeAd = null;
        }
        // Base-class cleanup runs last, after the SDK ad has been released.
        super.detachAd();
    }

    @Override
    public void notifyToData(Object data) {

    }
}
