// Stand-in for Google Mobile Ads: video options.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        private final VideoOptions options = new VideoOptions();

        public Builder setStartMuted(boolean startMuted) {
            options.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return options;
        }
    }

    boolean startMuted = true;
}
