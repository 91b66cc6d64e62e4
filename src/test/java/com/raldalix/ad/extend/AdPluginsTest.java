/*
 * Runs the Google and Facebook ad plug-ins under Robolectric against the stub SDKs and checks the
 * events they report and where they lay out the ad view. load() records every event as "event
 * detail", gives view ads the shared root and parent, loads the unit "unit" and drains the main
 * looper so posted SDK callbacks run. attached() then places the ad and hands back the first
 * child's layout params for checking. assertDetached() checks that detachAd empties and hides root
 * and that a later attach adds nothing back.
 */
package com.raldalix.ad.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.raldalix.ad.AdsConfig;
import com.raldalix.ad.extend.fb.FBAdEnginer;
import com.raldalix.ad.extend.gp.GAdvanced;
import com.raldalix.ad.extend.gp.GPAdEnginer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Google and Facebook plug-ins as their ad SDK drives them. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginsTest {
    private Context context;
    private LinearLayout root;
    private FrameLayout parent;
    /**
     * JUnit makes a new instance for each test, so events starts empty and gp is a fresh engine in
     * every test.
     */
    private final List<String> events = new ArrayList<>();
    private final GPAdEnginer gp = new GPAdEnginer();
    private int screenW;
    private int screenH;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        root = new LinearLayout(context);
        parent = new FrameLayout(context);
        gp.Init(context, "app");
        // Expected banner and native sizes are computed from the Robolectric display rather than
        // fixed, so they follow the screen the run uses.
        screenW = context.getResources().getDisplayMetrics().widthPixels;
        screenH = context.getResources().getDisplayMetrics().heightPixels;
    }

    private AbsBaseAdRealize load(AbsBaseAdRealize ad) {
        ad.setEventListener(new AbsBaseAdRealize.EventListener() {
            @Override
            public void onAdEvent(AbsBaseAdRealize ad, String event, String detail) {
                events.add(event + " " + detail);
            }
        });
        if (ad instanceof AbsBaseAdViewRealize) {
            ((AbsBaseAdViewRealize) ad).setViews(root, parent);
        }
        ad.load(context, "unit");
        // The stub SDKs post their load callbacks to the main looper, so without draining it the
        // loaded event would not yet be in events.
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    private LinearLayout.LayoutParams attached(AbsBaseAdRealize ad, int left, int top, int width, int height) {
        ad.onAttachToScreen(context, left, top, width, height);
        assertEquals(View.VISIBLE, root.getVisibility());
        // Reads child 0, so root must hold only this ad; tests that attach twice call
        // removeAllViews in between.
        return (LinearLayout.LayoutParams) root.getChildAt(0).getLayoutParams();
    }

    private void assertDetached(AbsBaseAdRealize ad) {
        ad.detachAd();
        assertEquals(0, root.getChildCount());
        assertEquals(View.GONE, root.getVisibility());
        // An attach after detachAd must not bring the view back.
        ad.onAttachToScreen(context, 0, 0, 0, 0);
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void bannerIsPinnedToTheScreenBottom() {
        AbsBaseAdRealize banner = load(gp.create(new AdsConfig("banner")));
        assertEquals(List.of("loaded banner"), events);
        // The passed rectangle is ignored for a banner: it spans the screen width, is 50 high, and
        // its top margin puts it on the bottom edge, for example 430 on a screen 480 high.
        LinearLayout.LayoutParams lp = attached(banner, 30, 30, 10, 10);
        assertTrue(root.getChildAt(0) instanceof AdView);
        assertEquals(screenW, lp.width);
        assertEquals(50, lp.height);
        assertEquals(screenH - 50, lp.topMargin);
        assertDetached(banner);
    }

    @Test
    public void nativeExpressClampsItsWidthAndKeepsItsAspect() {
        AbsBaseAdRealize express = load(gp.create(new AdsConfig("native")));
        // A width of 100000 is cut to the screen width less 40 on each side, and the height
        // follows as width / 1.28; on a screen 480 wide that is 400 by 312, as 312.5 is truncated.
        LinearLayout.LayoutParams lp = attached(express, 40, 5, 100000, 0);
        assertTrue(root.getChildAt(0) instanceof NativeExpressAdView);
        assertEquals(screenW - 80, lp.width);
        assertEquals((int) ((screenW - 80) / 1.28f), lp.height);
        assertEquals(40, lp.rightMargin);
        root.removeAllViews();
        assertEquals(100, attached(express, 40, 5, 100, 0).width);
        root.removeAllViews();
        // Attaching to a parent instead puts the ad view into that FrameLayout, which detaching
        // empties again.
        express.onAttachToScreen(context, parent);
        assertEquals(1, parent.getChildCount());
        assertDetached(express);
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void interstitialShowsWhenAttachedAfterItsLoad() {
        AbsBaseAdRealize interstitial = gp.create(new AdsConfig("interest"));
        // An attach before the load adds no event; attached after loading, the ad shows, and the
        // idle lets its show and close callbacks run.
        interstitial.onAttachToScreen(context, 0, 0, 0, 0);
        load(interstitial).onAttachToScreen(context, parent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded interest", "showed interest", "closed interest"), events);
        assertNull(gp.create(new AdsConfig("splash")));
    }

    @Test
    public void rewardedIsOneSharedAdThatReportsItsReward() {
        AbsBaseAdRealize rewarded = load(gp.create(new AdsConfig("reward")));
        // Creating another reward ad returns the same object.
        assertSame(rewarded, gp.create(new AdsConfig("reward")));
        rewarded.detachAd();
        // A detachAd before attaching does not stop the later show; videoEnd carries the reward as
        // reward|coins|1.
        rewarded.onAttachToScreen(context, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded reward", "showed reward", "videoStart reward", "videoEnd reward|coins|1", "closed reward"), events);
        events.clear();
        // The same object loads again after it has closed.
        load(rewarded);
        assertEquals(List.of("loaded reward"), events);
    }

    @Test
    public void advancedAppInstallAdFillsTheFreeWidth() {
        AbsBaseAdRealize advanced = load(new GAdvanced("advanced", "GP"));
        assertEquals(List.of("loaded advanced"), events);
        // Width is the screen less 20 on both sides, and the height is the 300 passed in.
        LinearLayout.LayoutParams lp = attached(advanced, 20, 0, 0, 300);
        assertTrue(root.getChildAt(0) instanceof NativeAppInstallAdView);
        assertEquals(screenW - 40, lp.width);
        assertEquals(300, lp.height);
        assertDetached(advanced);
    }

    @Test
    public void facebookNativeAdBuildsItsViewAndItsReturnHidesIt() {
        FBAdEnginer fb = new FBAdEnginer();
        fb.Init(context, "app");
        AbsBaseAdRealize nativeAd = fb.create(new AdsConfig("native"));
        // Before its load the native ad adds nothing to root.
        nativeAd.onAttachToScreen(context, parent);
        assertEquals(0, root.getChildCount());
        // Though attached with parent, the Facebook ad view goes into root.
        load(nativeAd).onAttachToScreen(context, parent);
        assertEquals(List.of("loaded native"), events);
        LinearLayout ad = (LinearLayout) root.getChildAt(0);
        assertEquals(3, ad.getChildCount());
        LinearLayout top = (LinearLayout) ad.getChildAt(1);
        // The title is the stub's "Ad " plus the placement, which is the unit id passed to load.
        assertEquals("Ad unit", ((TextView) ((LinearLayout) top.getChildAt(1)).getChildAt(0)).getText().toString());
        ((Button) ((LinearLayout) top.getChildAt(2)).getChildAt(0)).performClick();
        // The first button is the view registered for interaction, so its click starts the stub's
        // store intent for unit.
        assertEquals("market://details?id=unit", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        ((Button) ((LinearLayout) top.getChildAt(2)).getChildAt(1)).performClick();
        // The second button removes the ad and leaves root INVISIBLE, where detachAd leaves it
        // GONE.
        assertEquals(0, root.getChildCount());
        assertEquals(View.INVISIBLE, root.getVisibility());
        assertDetached(nativeAd);
        assertNull(fb.create(new AdsConfig("banner")));
    }
}
