// Stand-in for the ad SDK core's ad base: the caller hands in the context with load() and hears
// every event through the listener it sets.
package com.raldalix.ad.extend;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AbsBaseAdRealize {
    public interface EventListener {
        void onAdEvent(AbsBaseAdRealize ad, String event, String detail);
    }

    protected Context mContext;
    private final String idStr;
    private final String showType;
    private EventListener eventListener;

    public AbsBaseAdRealize(String idStr, String showType) {
        this.idStr = idStr;
        this.showType = showType;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void load(Context context, String unitId) {
        mContext = context;
        onLoad(unitId);
    }

    public String getAdID() {
        return idStr;
    }

    public String getAdShowType() {
        return showType;
    }

    public abstract void onLoad(String unitId);

    public abstract void onAttachToScreen(Context context, int margin_left, int margin_top, int lWidth, int lHeight);

    public abstract void onAttachToScreen(Context context, ViewGroup visiblilyLayout);

    public abstract void notifyToData(Object data);

    public void detachAd() {
    }

    private void report(String event, String detail) {
        if (eventListener != null) {
            eventListener.onAdEvent(this, event, detail);
        }
    }

    public void onAdLoadFinishEvent(String adId) {
        report("loaded", adId);
    }

    public void onAdErrorEvent(int code, String message) {
        report("error", code + "|" + message);
    }

    public void onAdShowedEvent(String adId) {
        report("showed", adId);
    }

    public void onAdClickedEvent(String adId) {
        report("clicked", adId);
    }

    public void onAdClosedEvent(String adId) {
        report("closed", adId);
    }

    public void onVideoPlayStart(String adId) {
        report("videoStart", adId);
    }

    public void onVideoPlayEnd(String detail) {
        report("videoEnd", detail);
    }
}
