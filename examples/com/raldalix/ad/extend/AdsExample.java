// Example, not a test: plays the ad SDK's part for the Google and Facebook plug-ins under
// Robolectric and prints every event. Run: mvn -q test -Dtest=AdsExample
package com.raldalix.ad.extend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raldalix.ad.AdsConfig;
import com.raldalix.ad.extend.fb.FBAdEnginer;
import com.raldalix.ad.extend.gp.GAdvanced;
import com.raldalix.ad.extend.gp.GPAdEnginer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    /**
     * These views are shared by every ad played in one run, so a view one ad leaves in root is
     * counted again for the next ad.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final LinearLayout root = new LinearLayout(context);
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void run() {
        // Init comes before create for each engine, as the engines are set up before they make
        // ads.
        BaseAdEnginer gp = new GPAdEnginer();
        gp.Init(context, "gp-app");
        // play uses the ad at once, so every type listed must be one this engine creates and not
        // null.
        for (String type : new String[]{"banner", "native", "interest", "reward"}) {
            play(gp.create(new AdsConfig(type)));
        }
        play(new GAdvanced("advanced", gp.getType()));
        BaseAdEnginer fb = new FBAdEnginer();
        fb.Init(context, "fb-app");
        // Only "native" is asked of Facebook, since FBAdEnginer.create returns null for every
        // other show type.
        play(fb.create(new AdsConfig("native")));
    }

    private void play(AbsBaseAdRealize ad) {
        System.out.println("== " + ad.getClass().getSimpleName() + " " + ad.getAdShowType() + " " + ad.getAdID());
        // The listener goes on before load so events raised during loading are printed too.
        ad.setEventListener(new AbsBaseAdRealize.EventListener() {
            @Override
            public void onAdEvent(AbsBaseAdRealize ad, String event, String detail) {
                System.out.println("event " + event + " " + detail);
            }
        });
        // Only view-based ads get the two layouts; other ads never touch root.
        if (ad instanceof AbsBaseAdViewRealize) {
            ((AbsBaseAdViewRealize) ad).setViews(root, parent);
        }
        ad.load(context, "unit-" + ad.getAdID());
        // Main-thread callbacks from loading run here so the ad is loaded before it is attached.
        shadowOf(Looper.getMainLooper()).idle();
        ad.onAttachToScreen(context, 10, 10, 0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        // The count includes views left by ads played earlier in the run.
        System.out.println("on screen: " + root.getChildCount() + " view(s)");
        ad.detachAd();
        System.out.println("after detach: " + root.getChildCount() + " view(s)");
    }
}
