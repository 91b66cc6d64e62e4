/*
 * Static entry points forward an action code and its string parameters to WJUtils;
 * android_callback turns native results into Unity messages sent to the _LBLibraryUnity_ object.
 */
package wj.utils;

import com.unity3d.player.UnityPlayer;

public class LBLibraryAndroidUnity {

	@SuppressWarnings("unused")
	public static String android_callaction_retstring(int action, String params) {
		return WJUtils.cpp_action_retstring(action, params);
	}

	@SuppressWarnings("unused")
	public static void android_callaction_void(int action, String params) {
		WJUtils.cpp_actionvoid(action, params);
	}

	@SuppressWarnings("unused")
	public static void android_callaction_void_callback(int action, int callback_tag, String params) {
		WJUtils.cpp_actionvoid_callback(action, callback_tag, params);
	}

	/**
	 * Error codes -1000 and -1001 become background and foreground messages with an empty payload.
	 * Any other code sends Native_Callback with the tag, extra and error joined by "#$#", so tag
	 * 3, "ok" and 0 give "3#$#ok#$#0".
	 */
	public static void android_callback(int callback_tag, String extra, int error) {
		String methodName;
		if (error == -1000) {
			methodName = "ApplicationDidEnterBackground";
			extra = "";
		} else if (error == -1001) {
			methodName = "ApplicationWillEnterForeground";
			extra = "";
		} else {
			methodName = "Native_Callback";
			extra = callback_tag + "#$#" + extra + "#$#" + error;
		}
		UnityPlayer.UnitySendMessage("_LBLibraryUnity_", methodName, extra);
	}
}
