// Stand-in for the Hippo ad SDK's listener: every callback does nothing unless overridden.
package com.hippo.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdError(int errorcode, String errormsg) {
    }

    public void onAdClose() {
    }

    public void onVideoReward() {
    }
}
