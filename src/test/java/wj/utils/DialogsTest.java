/*
 * Drives the game bridge's actions through LBLibraryAndroidUnity.android_callaction_void_callback
 * in a Robolectric AppActivity and checks the dialogs and views they open and the replies sent
 * back through UnityPlayer.messages. lastHeard joins the second and third entries of the newest
 * message, so a reply reads as Native_Callback:tag#$#value#$#code, with 201 for a saved AR
 * picture, 202 for closing more games and 203 for an ended video. A custom camera shadow and
 * hand-built MotionEvents let the camera failure path and the image panel's pinch run without a
 * device.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvabex.AppActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wj.utils.base.R;

/** The AR camera, more-games and video actions, as the game asks for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // messages is static, so it is emptied before each test to count only this test's replies.
        UnityPlayer.messages.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastHeard() {
        // Needs at least one message, or the index is -1 and get throws.
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        return m[1] + ":" + m[2];
    }

    private void askARCamera(int choice) {
        // The action first shows a list dialog; item 0 leads to the camera dialog and item 1 to an
        // image picker, as the tests below show.
        LBLibraryAndroidUnity.android_callaction_void_callback(WJUtils.ACTION_SHOW_AR_CAMERA, 7, "pop.png|1|0|0|0");
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
    }

    @Test
    public void arCameraSavesTheJpegAndTellsTheGame() throws Exception {
        askARCamera(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WJARCameraDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnCameraDone).performClick();
        idle();
        File saved = new File(activity.getFilesDir(), "screenshot2cpp.jpg");
        // Done saves the picture as screenshot2cpp.jpg in the files directory and replies once
        // with that path and 201, closing the dialog.
        assertEquals("Native_Callback:7#$#" + saved.getAbsolutePath() + "#$#201", lastHeard());
        assertEquals(1, UnityPlayer.messages.size());
        assertFalse(dialog.isShowing());
        try (FileInputStream in = new FileInputStream(saved)) {
            // FF D8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    /** A camera that opens but whose parameters can't be read after that. */
    @Implements(Camera.class)
    public static class ShadowFaultyCamera extends ShadowCamera {
        /**
         * The first camera whose parameters were read.
         */
        static ShadowFaultyCamera opened;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            // The first read on a camera succeeds and records it, and any later read on that same
            // camera throws.
            if (opened == this) {
                throw new RuntimeException("Camera service unavailable");
            }
            opened = this;
            return super.getParameters();
        }
    }

    @Test
    @Config(shadows = ShadowFaultyCamera.class)
    public void arCameraFallsBackAndFreesACameraThatFails() {
        // Gives Robolectric one camera at id 0 so that opening it works.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        askARCamera(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After the failure the camera must be released, and the dialog must still offer Done.
        assertTrue(ShadowFaultyCamera.opened.isReleased());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCameraDone).getVisibility());
        dialog.findViewById(R.id.btnCameraBack).performClick();
        assertFalse(dialog.isShowing());
        ShadowCamera.clearCameraInfo();
    }

    private static MotionEvent touch(int action, float... xy) {
        // Values come in x, y pairs, one per pointer, so 8, 203, 731, 12.5 makes two pointers with
        // ids 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void imagePanelKeepsItsImageThroughAStraightPinch() {
        WJImageViewPanel panel = new WJImageViewPanel(activity);
        panel.setImageBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        panel.layout(0, 0, 1000, 1000);
        assertTrue(panel.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 8, 203)));
        panel.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 8, 203, 490, 76));
        // The second finger moves from (490, 76) to (731, 12.5), 1.5 times its old offset (482,
        // -127) from the still first finger and in the same direction, so the spacing grows from
        // about 498.5 to 747.7 with no turn; the x scale in values[0] must come out as 1.5 and no
        // entry may be NaN.
        panel.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 8, 203, 731, 12.5f));
        float[] values = new float[9];
        panel.getImageMatrix().getValues(values);
        for (float value : values) {
            assertFalse(Float.isNaN(value));
        }
        assertEquals(1.5f, values[0], 0.001f);
    }

    @Test
    public void arCameraOpensWithAPickedImage() throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        askARCamera(1);
        // Item 1 starts an ACTION_GET_CONTENT request for a result, and the file returned through
        // it opens the camera dialog with Done shown and Take hidden.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WJARCameraDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCameraDone).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnCameraTake).getVisibility());
    }

    @Test
    public void moreGamesShowsTheTitleAndReportsItsClose() {
        LBLibraryAndroidUnity.android_callaction_void_callback(WJUtils.ACTION_SHOW_MORE_GAMES, 9, "More Games");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WJAwardDialog);
        assertEquals("More Games", ((TextView) dialog.findViewById(R.id.textAwardTitle)).getText().toString());
        // The web view's page is loaded only after time passes, hence the one-second idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf((WebView) dialog.findViewById(R.id.webViewAward)).getLastLoadedUrl().contains("MoreGame"));
        dialog.findViewById(R.id.btnAwardBack).performClick();
        // Back replies with tag 9, an empty value and 202.
        assertEquals("Native_Callback:9#$##$#202", lastHeard());
        assertEquals(1, UnityPlayer.messages.size());
    }

    private WJMoviePlayer playVideo(int tag, String params) {
        LBLibraryAndroidUnity.android_callaction_void_callback(WJUtils.ACTION_PLAY_VIDEO, tag, params);
        idle();
        return (WJMoviePlayer) activity.getLayout().getChildAt(0);
    }

    @Test
    public void videoEndsOnceByCompletionSkipOrBack() {
        String path = "/sdcard/intro.mp4";
        // Registers the path with a 1000 ms duration and no preparation delay so the shadow player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        WJMoviePlayer player = playVideo(3, path);
        // Child 1 of the player is the video surface; child 0 is the view clicked as skip below.
        SurfaceView video = (SurfaceView) player.getChildAt(1);
        // The surface is reported created twice.
        for (int created = 0; created < 2; created++) {
            for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(video.getHolder());
            }
        }
        // A second surfaceCreated must release the first player, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Two seconds is past the 1000 ms duration, so playback completes and the player is
        // removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Native_Callback:3#$#" + path + "#$#203", lastHeard());
        assertEquals(0, activity.getLayout().getChildCount());

        player = playVideo(4, "/sdcard/b.mp4|skip.png|10,10,110,60");
        player.getChildAt(0).performClick();
        // A second click on skip must not send a second reply.
        player.getChildAt(0).performClick();
        assertEquals("Native_Callback:4#$#/sdcard/b.mp4#$#203", lastHeard());
        assertEquals(0, activity.getLayout().getChildCount());

        playVideo(5, "/sdcard/c.mp4");
        // Back ends the video instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Native_Callback:5#$#/sdcard/c.mp4#$#203", lastHeard());
        // Three videos give exactly three replies, however each one ended.
        assertEquals(3, UnityPlayer.messages.size());
        assertEquals("0", WJUtils.onBackPressed());
    }
}
