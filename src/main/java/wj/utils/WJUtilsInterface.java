/*
 * The calls WJUtils makes on its host: getActivity and getLayout supply the window and the view
 * group videos go into, unityCallback carries every answer to the game with the action as
 * returnNum, and the hooks are asked before WJUtils acts on its own.
 */
package wj.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * What WJUtils needs from its host activity. Each onBefore/onShow/onComplete hook lets the
 * activity take over a step: a non-null string or true means the activity has handled it.
 */
public interface WJUtilsInterface {
	boolean isUnity();

	RelativeLayout getLayout();

	void unityCallback(int callBackCode, String returnString, int returnNum);

	boolean onShowARCameraDialog(Uri uri, String params);

	boolean onARCameraComplete(String path);

	String onBeforeHandleRetStringMessage(int nCode, String strParam);

	boolean onBeforeHandleMessage(Message msg);

	Activity getActivity();

	boolean onBeforeShowARDialogPrompt(String params);

	void iapSuccess(String sku);
}
