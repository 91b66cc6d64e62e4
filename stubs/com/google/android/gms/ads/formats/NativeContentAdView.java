// Stand-in for Google Mobile Ads: the view of a content native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View imageView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setImageView(View imageView) {
        this.imageView = imageView;
    }

    public View getImageView() {
        return imageView;
    }
}
