// Example, not a test: starts the app under Robolectric as Android would and plays the game's
// part. Calls come from -Dcalls, separated by ";":
//   ret:ACTION[:PARAMS]  void:ACTION[:PARAMS]  cb:ACTION:TAG[:PARAMS]  back  pause  resume
// Run: mvn -q test -Dtest=StartExample -Dcalls="ret:78;void:51;cb:203:4:/sdcard/intro.mp4;back"
// It prints each return value, each UnitySendMessage, and the dialog or overlay view left open.
package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import wj.utils.LBLibraryAndroidUnity;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume as a launch would, so
        // anything start-up queues exists before the first call is read.
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // Start-up work posted to the main looper runs here; without it the first printed state
        // would miss it.
        idle();
        // An unset property gives "", which splits into one empty call; that call is printed as ">
        // " and then falls into the empty case.
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            // cb splits into at most 4 pieces and the others into at most 3, so colons inside
            // params survive: "cb:203:4:/sdcard/intro.mp4" gives cb, 203, 4, "/sdcard/intro.mp4",
            // and "ret:78:a:b" gives ret, 78, "a:b".
            String[] p = call.split(":", call.startsWith("cb:") ? 4 : 3);
            // Params exist only when a piece follows the action (and the tag for cb): "ret:78" has
            // 2 pieces and "back" has 1, so both get "".
            String params = p.length > (p[0].equals("cb") ? 3 : 2) ? p[p.length - 1] : "";
            System.out.println("> " + call);
            switch (p[0]) {
                case "ret":
                    // A missing or non-numeric action makes parseInt or the index throw, which
                    // ends the whole run at this call.
                    System.out.println("= " + LBLibraryAndroidUnity.android_callaction_retstring(Integer.parseInt(p[1]), params));
                    break;
                case "void":
                    LBLibraryAndroidUnity.android_callaction_void(Integer.parseInt(p[1]), params);
                    break;
                case "cb":
                    LBLibraryAndroidUnity.android_callaction_void_callback(Integer.parseInt(p[1]), Integer.parseInt(p[2]), params);
                    break;
                case "back":
                    app.get().onBackPressed();
                    // isFinishing shows whether the back press closed the activity or was kept.
                    System.out.println("= finishing " + app.get().isFinishing());
                    break;
                case "pause":
                    app.pause();
                    break;
                case "resume":
                    app.resume();
                    break;
                case "":
                    break;
                default:
                    System.out.println("unknown call " + call);
            }
            // idleFor runs queued main-looper work and moves the clock on 2 seconds, so posted
            // messages and posts delayed within that window finish before state is printed.
            idle();
            // The latest dialog stays reported after it is dismissed, hence the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("showing " + dialog.getClass().getSimpleName());
            }
            // Only the first child of the activity's layout is named, even when several are open.
            if (app.get().getLayout().getChildCount() > 0) {
                System.out.println("overlay " + app.get().getLayout().getChildAt(0).getClass().getSimpleName());
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
