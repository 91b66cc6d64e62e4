// Stand-in for Google Mobile Ads: the native ad loader; a load hands an app-install ad to its
// listener later on the main looper, then reports loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {
    public static class Builder {
        private final AdLoader loader = new AdLoader();

        /**
         * Context and ad unit id are ignored.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            loader.appInstallListener = listener;
            return this;
        }

        /**
         * The options are dropped.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }

    private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private AdListener adListener;

    /**
     * Ignores the request and never reports onAdFailedToLoad, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
                adListener.onAdLoaded();
            }
        });
    }
}
