/*
 * Launches AppActivity fully under Robolectric and drives it as the game would through
 * LBLibraryAndroidUnity, then checks returned strings, the messages recorded by the UnityPlayer
 * stub, dialogs and activity state. Each test gets a new activity after the recorded messages are
 * cleared, so its start-up messages are the first in the list. Tests call idle() after void calls
 * because their effects appear only once queued main-thread work has run.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import wj.utils.LBLibraryAndroidUnity;
import wj.utils.WJUtils;

/** The app as Android starts it, answering the game through LBLibraryAndroidUnity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private ActivityController<AppActivity> app;

    @Before
    public void start() {
        // The message list is static, so it is cleared before setup or earlier tests' messages
        // would leak into heard().
        UnityPlayer.messages.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup();
    }

    static void idle() {
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages the game heard, as "method:text". */
    static List<String> heard() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // Every recorded message must go to the same receiver, or heard() fails the test.
            assertEquals("_LBLibraryUnity_", m[0]);
            out.add(m[1] + ":" + m[2]);
        }
        return out;
    }

    @Test
    public void startShowsUnityUnderTheOverlay() {
        ViewGroup content = app.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The overlay layout sits right after the Unity view, so it draws above it.
        assertSame(app.get().getLayout(), content.getChildAt(1));
        assertSame(app.get(), UnityPlayer.currentActivity);
        // Start-up sends exactly these two messages, in this order.
        assertEquals(List.of("ApplicationWillEnterForeground:", "Native_Callback:0#$##$#52"), heard());
    }

    /**
     * The qualifiers give a 400 by 300 dp screen at xhdpi, twice the base density, so 800 by 600
     * pixels.
     */
    @Test
    @Config(qualifiers = "w400dp-h300dp-xhdpi")
    public void queriesAnswerFromChannelAdsAndScreen() {
        assertEquals("GOOGLE_PLAY", LBLibraryAndroidUnity.android_callaction_retstring(78, ""));
        assertEquals("GOOGLE_PLAY", LBLibraryAndroidUnity.android_callaction_retstring(126, ""));
        assertEquals("{800,100}", LBLibraryAndroidUnity.android_callaction_retstring(102, ""));
        // The id must be 16 lowercase hex digits and the same on a second call.
        String id = LBLibraryAndroidUnity.android_callaction_retstring(112, "");
        assertTrue(id.matches("[0-9a-f]{16}"));
        assertEquals(id, LBLibraryAndroidUnity.android_callaction_retstring(112, ""));
        assertEquals("N", LBLibraryAndroidUnity.android_callaction_retstring(36, ""));
        // An action not otherwise handled is expected to return its params unchanged.
        assertEquals("echo", LBLibraryAndroidUnity.android_callaction_retstring(999, "echo"));
    }

    @Test
    public void adsAreReadyOnceLoadedAndCallBackWhenShown() {
        assertEquals("1", LBLibraryAndroidUnity.android_callaction_retstring(52, ""));
        assertEquals("1", LBLibraryAndroidUnity.android_callaction_retstring(118, ""));
        // Cleared so only the messages caused by the calls below are compared.
        UnityPlayer.messages.clear();

        LBLibraryAndroidUnity.android_callaction_void(51, "");
        idle();
        // List equality checks order as well as content.
        assertEquals(List.of("Native_Callback:1#$##$#53", "Native_Callback:0#$##$#55", "Native_Callback:0#$##$#52"), heard());
        UnityPlayer.messages.clear();
        LBLibraryAndroidUnity.android_callaction_void(31, "");
        idle();
        assertEquals(List.of("Native_Callback:0#$##$#120"), heard());
        assertEquals("1", LBLibraryAndroidUnity.android_callaction_retstring(118, ""));
    }

    @Test
    public void bannerStateFollowsShowAndHide() {
        // Each pair is an action and the answer then expected from both queries 36 and 57.
        for (String[] step : new String[][]{{"12", "Y"}, {"13", "N"}}) {
            LBLibraryAndroidUnity.android_callaction_void(Integer.parseInt(step[0]), "");
            idle();
            assertEquals(step[1], LBLibraryAndroidUnity.android_callaction_retstring(36, ""));
            assertEquals(step[1], LBLibraryAndroidUnity.android_callaction_retstring(57, ""));
        }
    }

    @Test
    public void pauseAndResumeTellTheGame() {
        UnityPlayer.messages.clear();
        // Pause and resume must each send one message, in that order.
        app.pause().resume();
        assertEquals(List.of("ApplicationDidEnterBackground:", "ApplicationWillEnterForeground:"), heard());
    }

    @Test
    public void backPressLeavesTheGameWhenNothingIsOpen() {
        // "0" means nothing keeps the back press, so the activity's own handling finishes it.
        assertEquals("0", WJUtils.onBackPressed());
        app.get().onBackPressed();
        assertTrue(app.get().isFinishing());
    }

    @Test
    public void unknownChannelShowsTheKeyToSet() throws Exception {
        // Editing the package info the shadow PackageManager returns changes the meta-data
        // getMetaData reads for this run.
        PackageInfo info = shadowOf(app.get().getPackageManager()).getInternalMutablePackageInfo(app.get().getPackageName());
        info.applicationInfo.metaData.putString("FENVABEX_CHANNEL", "google_play");
        // The lowercase value is expected to give "" and an alert naming the key.
        assertEquals("", LBLibraryAndroidUnity.android_callaction_retstring(78, ""));
        idle();
        // The alert's message must name the meta-data key and must not mention "LIBII".
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("FENVABEX_CHANNEL"));
        assertFalse(message.contains("LIBII"));
    }
}
