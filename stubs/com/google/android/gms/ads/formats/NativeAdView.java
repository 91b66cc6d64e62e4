// Stand-in for Google Mobile Ads: the base view of a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Registers nothing here.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }

    public void destroy() {
    }
}
