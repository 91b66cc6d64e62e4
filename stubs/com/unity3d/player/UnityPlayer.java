// Stand-in for the Unity engine's player: a plain view for the activity, and a message log in
// place of the game. Not the engine.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent to the game, oldest first, as {object, method, text}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String object, String method, String text) {
        System.out.println("UnitySendMessage " + object + " " + method + " " + text);
        messages.add(new String[]{object, method, text});
    }
}
