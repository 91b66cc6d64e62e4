// Example, not a test: starts the app under Robolectric as Android would and plays the game's
// part. Calls come from -Dcalls, separated by ";":
//   ret:ACTION[:PARAMS]  void:ACTION[:PARAMS]  cb:ACTION:TAG[:PARAMS]  back  pause  resume
// Run: mvn -q test -Dtest=StartExample -Dcalls="ret:78;void:51"
package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wj.utils.LBLibraryAndroidUnity;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] p = call.trim().split(":", 4);
            System.out.println("> " + call.trim());
            switch (p[0]) {
                case "ret":
                    System.out.println("= " + LBLibraryAndroidUnity.android_callaction_retstring(Integer.parseInt(p[1]), p.length > 2 ? call.trim().split(":", 3)[2] : ""));
                    break;
                case "void":
                    LBLibraryAndroidUnity.android_callaction_void(Integer.parseInt(p[1]), p.length > 2 ? call.trim().split(":", 3)[2] : "");
                    break;
                case "cb":
                    LBLibraryAndroidUnity.android_callaction_void_callback(Integer.parseInt(p[1]), Integer.parseInt(p[2]), p.length > 3 ? p[3] : "");
                    break;
                case "back":
                    app.get().onBackPressed();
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
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
