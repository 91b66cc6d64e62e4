// Stand-in for Google Mobile Ads: the video controller of an ad; no video plays here.
package com.google.android.gms.ads;

public class VideoController {
    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    /**
     * Dropped, so never called.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }
}
