/*
 * Base Unity host activity that owns one WJUtils helper and forwards lifecycle events, activity
 * results and back presses to it. Subclasses supply the helper and its ad and purchase setup
 * through three abstract hooks, which onCreate calls in a fixed order. As WJUtilsInterface it
 * gives the helper this activity, the helper's layout, and a route back to Unity. The AR and
 * pre-handling hooks answer false or null.
 */
package com.fenvabex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weltarix.lovedots.UnityPlayerActivity;

import wj.utils.LBLibraryAndroidUnity;
import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public abstract class BaseActivity<T extends WJUtils> extends UnityPlayerActivity implements WJUtilsInterface {

    /**
     * Set in onCreate. The lifecycle overrides, getLayout and onActivityResult all use it, so they
     * assume onCreate has already run.
     */
    private T wjutils;


    protected abstract T getWJUtilsInstance();

    protected abstract void initAD(T wjutils);

    protected abstract void initIap(T wjUtils);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist and be started before initAD and initIap receive it.
        wjutils = getWJUtilsInstance();
        wjutils.start(this);


        initAD(wjutils);
        initIap(wjutils);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        wjutils.unRegisterIap();
        wjutils.onDestroy();
    }


    @Override
    public boolean isUnity() {
        return true;
    }

    @Override
    public RelativeLayout getLayout() {
        return wjutils.getAbsLayout();
    }

    @Override
    public void unityCallback(int callBackCode, String returnString, int returnNum) {
        // Passes callback code, string and number to the Unity side unchanged.
        LBLibraryAndroidUnity.android_callback(callBackCode, returnString, returnNum);
    }

    @Override
    public boolean onShowARCameraDialog(Uri uri, String s) {
        return false;
    }

    @Override
    public boolean onARCameraComplete(String s) {
        return false;
    }

    @Override
    public String onBeforeHandleRetStringMessage(int nCode, String strParam) {
        return null;
    }

    @Override
    public boolean onBeforeHandleMessage(Message msg) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onBeforeShowARDialogPrompt(String s) {
        return false;
    }

    @Override
    public void iapSuccess(String s) {

    }

    @Override
    public void onBackPressed() {
        // The helper decides first. "1" means it consumed the press and the activity stays open.
        // Any other value, including null, falls through to the default back behaviour.
        String handled = WJUtils.onBackPressed();
        if ("1".equals(handled)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        wjutils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onResume() {
        // The helper runs before the activity's own resume, pause and stop, but after its start.
        wjutils.onResume();
        super.onResume();
    }


    @Override
    protected void onPause() {
        wjutils.onPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        wjutils.onStart();
    }

    @Override
    protected void onStop() {
        wjutils.onStop();
        super.onStop();
    }


}
