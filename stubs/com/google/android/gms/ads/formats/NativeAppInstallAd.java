// Stand-in for Google Mobile Ads: an app-install native ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }

    /**
     * The Google Mobile Ads class is abstract and its ad supplies the video controller; this stub
     * builds its own controller for each ad object instead.
     */
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }
}
