// Stand-in for Google Mobile Ads: the view of an app-install native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    /**
     * Not kept here.
     */
    public void setMediaView(MediaView mediaView) {
    }
}
