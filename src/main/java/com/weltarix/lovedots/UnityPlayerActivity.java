/*
 * In onCreate, builds a UnityPlayer bound to this activity, makes it the whole content view and
 * gives it focus so input goes to it; subclasses reach the player through mUnityPlayer.
 */
package com.weltarix.lovedots;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Activity that hosts the Unity player view.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
