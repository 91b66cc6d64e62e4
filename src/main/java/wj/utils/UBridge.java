/*
 * Keeps the Activity passed to init in a shared static field, replacing any earlier one on each
 * call.
 */
package wj.utils;

import android.app.Activity;

public class UBridge {
	static Activity sMainActivity;

	public static void init(Activity activity) {
		sMainActivity = activity;
	}

	public static void logFacebookEvent(String eventName, String eventValue) {
	}

	public static void logFacebookPurchaseEvent(String cost, String currency) {
	}

	public static void trackAppsFlyerEvent(String eventName) {
	}
}
