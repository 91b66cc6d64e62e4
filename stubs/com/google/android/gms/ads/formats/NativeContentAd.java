// Stand-in for Google Mobile Ads: a content native ad (a type the plug-in names; never loaded here).
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract List<NativeAd.Image> getImages();
}
