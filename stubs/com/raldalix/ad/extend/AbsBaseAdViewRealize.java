// Stand-in for the ad SDK core's base of ads shown in views: the caller hands in the root layout
// the ads are placed in and the parent view; detaching empties and hides both.
package com.raldalix.ad.extend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class AbsBaseAdViewRealize extends AbsBaseAdRealize {
    protected LinearLayout mRootView;
    protected ViewGroup mParentView;

    public AbsBaseAdViewRealize(String idStr, String showType) {
        super(idStr, showType);
    }

    public void setViews(LinearLayout rootView, ViewGroup parentView) {
        mRootView = rootView;
        mParentView = parentView;
    }

    @Override
    public void detachAd() {
        mRootView.removeAllViews();
        mRootView.setVisibility(View.GONE);
        mParentView.removeAllViews();
        mParentView.setVisibility(View.GONE);
    }
}
