// Stand-in for Facebook Audience Network: a native ad whose texts name its placement; a load
// reports success later on the main looper; images show as plain grey placeholders; a click on a
// registered view opens the store page named after the placement.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd {
    public static class Image {
    }

    private final String placementId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    /**
     * The context is ignored.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Never reports onError, unlike Audience Network, where a load can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return "Ad " + placementId;
    }

    public String getAdSubtitle() {
        return "Sponsored";
    }

    public String getAdBody() {
        return "Native ad for placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + placementId))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    public Image getAdIcon() {
        return new Image();
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
