// Stand-in for a Hippo ad: a load succeeds later on the main looper; showing a loaded ad plays it
// as a full-screen ad ends (reward, then close) and it must be loaded again.
package com.hippo.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HippoAd {
    private final String adId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private boolean loaded;
    private boolean shown;

    public HippoAd(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i("HippoAd", adId + " load");
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isload() {
        return loaded;
    }

    public void show() {
        Log.i("HippoAd", adId + " show, loaded " + loaded);
        if (!loaded) {
            return;
        }
        loaded = false;
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoReward();
                shown = false;
                listener.onAdClose();
            }
        });
    }

    public void close() {
        Log.i("HippoAd", adId + " close, shown " + shown);
        shown = false;
    }
}
