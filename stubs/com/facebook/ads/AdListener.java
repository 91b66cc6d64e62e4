// Stand-in for Facebook Audience Network: the listener of an ad's load.
package com.facebook.ads;

public interface AdListener {
    /**
     * Audience Network passes the Ad here, and the Ad with an AdError to onError.
     */
    void onAdLoaded();

    void onError(int errorCode, String errorMessage);
}
