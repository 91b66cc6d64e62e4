// Stand-in for Google Mobile Ads: an ad size in dp, which nothing here reads.
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
