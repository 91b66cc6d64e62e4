/*
 * The game calls in through cpp_action_retstring, answered at once on the calling thread, or
 * through cpp_actionvoid and cpp_actionvoid_callback, which become main-thread Messages that the
 * host's onBeforeHandleMessage sees first and singleInstance.onHandleMessage sees otherwise.
 * Answers go back through call_cpp_back to the host's unityCallback. start must run first, since
 * it sets activityInterface, the overlay and the handler that every static entry point uses. The
 * class itself handles three void actions, an AR photo flow, a more-games dialog and a full-screen
 * video, keeping each caller's tag in static fields to answer later.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.utils.LBChannel;

import java.io.File;

/**
 * Hub between the game and Android. The game's calls arrive through the static cpp_* methods and
 * its answers leave through call_cpp_back. The helper that start() binds and the shared
 * singleInstance that handles messages are different objects, so all state they share is static.
 */
public abstract class WJUtils {
	/** Void-with-callback actions this class handles itself; the game hears back with the same code. */
	public static final int ACTION_SHOW_AR_CAMERA = 201;
	public static final int ACTION_SHOW_MORE_GAMES = 202;
	public static final int ACTION_PLAY_VIDEO = 203;

	/**
	 * Lets onActivityResult tell the photo picker's result from other results.
	 */
	private static final int REQUEST_PICK_IMAGE = 10301;

	/**
	 * Set outside this class and used without a check by the handler, cpp_action_retstring and
	 * onBackPressed, so it must exist before the first game call.
	 */
	protected static WJUtils singleInstance;
	protected static WJUtilsInterface activityInterface;

	private static RelativeLayout absLayout;
	private static Handler handler;
	/**
	 * Kept from the prompt until ardialogCallback answers; one flow at a time, as a new prompt
	 * overwrites both.
	 */
	private static int arCameraTag;
	private static String arCameraParams;
	/**
	 * Non-null exactly while a video is on screen; videoTag and videoPath are what the game hears
	 * when it stops.
	 */
	private static WJMoviePlayer moviePlayer;
	private static int videoTag;
	private static String videoPath;

	public void start(WJUtilsInterface wjInterface) {
		activityInterface = wjInterface;
		Activity activity = wjInterface.getActivity();
		absLayout = new RelativeLayout(activity);
		// The overlay is added over the current content and fills it, so its children draw above
		// the game view.
		activity.addContentView(absLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A main-looper handler, so a message sent from any thread is handled on the main thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A host returning true takes the message, and the subclass never sees it; the
				// subclass's return value is ignored.
				if (!activityInterface.onBeforeHandleMessage(msg)) {
					singleInstance.onHandleMessage(msg);
				}
			}
		};
		// onActivityCreate runs last so subclasses find the layout, handler and interface already
		// set.
		extractObbFile();
		registerNotification();
		onActivityCreate();
	}

	public RelativeLayout getAbsLayout() {
		return absLayout;
	}

	public void onResume() {
		// The subclass hook runs first, then the game is told with action -1001, tag 0 and empty
		// text.
		onActivityResume();
		call_cpp_back(0, "", -1001);
	}

	public void onPause() {
		onActivityPause();
		// As onResume, but with action -1000.
		call_cpp_back(0, "", -1000);
	}

	public void onStart() {
		onActivityStart();
	}

	public void onStop() {
		onActivityStop();
	}

	public void onDestroy() {
		// Closes any AR camera or more-games dialog still open.
		WJARCameraDialog.close();
		WJAwardDialog.close();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick with data continues; if the result carries no Uri, the camera
		// dialog opens with null, just as for "Take a photo".
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			showARCameraDialog(data.getData());
		}
	}

	public static String cpp_action_retstring(int action, String params) {
		// The host answers first: any non-null string, even "", is returned as is, and only null
		// falls through to the subclass.
		String ret = activityInterface.onBeforeHandleRetStringMessage(action, params);
		return ret != null ? ret : singleInstance.onHandleRetStringMessage(action, params);
	}

	public static void cpp_actionvoid(int action, String params) {
		// Tag 0 is sent for plain void calls.
		cpp_actionvoid_callback(action, 0, params);
	}

	/**
	 * Handled later on the main thread: what is the action, arg1 the tag, data "param" the params.
	 */
	public static void cpp_actionvoid_callback(int action, int tag, String params) {
		// E.g. action 203, tag 4, params "/sdcard/intro.mp4" gives what 203, arg1 4, arg2 0, and
		// sendToTarget queues it on the handler made in start.
		Message msg = handler.obtainMessage(action, tag, 0);
		Bundle data = new Bundle();
		data.putString("param", params);
		msg.setData(data);
		msg.sendToTarget();
	}

	public static void call_cpp_back(int callbackTag, String text, int action) {
		// The order changes on the way out: the action goes to the host as returnNum.
		activityInterface.unityCallback(callbackTag, text, action);
	}

	/**
	 * "1" when the back press is kept here (a video plays, or the game may not exit), else "0".
	 */
	public static String onBackPressed() {
		// A playing video is checked first, so back stops it (which reports the video action to
		// the game) before the subclass is asked.
		if (moviePlayer != null) {
			stopVideo();
			return "1";
		}
		return singleInstance.canExitGame() ? "0" : "1";
	}

	protected boolean onHandleMessage(Message msg) {
		String params = msg.getData().getString("param");
		switch (msg.what) {
			case ACTION_SHOW_AR_CAMERA:
				showARCameraPrompt(msg.arg1, params);
				return true;
			case ACTION_SHOW_MORE_GAMES:
				// The URL comes from the subclass; on close the game is told with the tag the
				// dialog hands back.
				WJAwardDialog.show(getActivity(), getPlatformMoreGameUrl(), params, msg.arg1, new WJAwardDialog.Callback() {
					@Override
					public void onClose(int tag) {
						call_cpp_back(tag, "", ACTION_SHOW_MORE_GAMES);
					}
				});
				return true;
			case ACTION_PLAY_VIDEO:
				playVideo(msg.arg1, params);
				return true;
			default:
				// Unhandled actions are only logged.
				WJLog.LOGD("unhandled action:" + msg.what);
				return false;
		}
	}

	private static void showARCameraPrompt(int tag, String params) {
		arCameraTag = tag;
		arCameraParams = params;
		// Tag and params are stored before the host hook so a host-run flow can still end in
		// ardialogCallback with the right tag.
		if (activityInterface.onBeforeShowARDialogPrompt(params)) return;
		new AlertDialog.Builder(getActivity())
				.setItems(new String[]{"Take a photo", "Choose a photo"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is "Take a photo" and opens the camera with no image; item 1
						// opens the picker, whose result returns through onActivityResult.
						if (which == 0) {
							showARCameraDialog(null);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
						}
					}
				}).show();
	}

	private static void showARCameraDialog(Uri uri) {
		// The host may take over with the Uri and the stored params; otherwise the built-in camera
		// dialog opens.
		if (!activityInterface.onShowARCameraDialog(uri, arCameraParams)) {
			WJARCameraDialog.show(getActivity(), uri, arCameraParams);
		}
	}

	/**
	 * Called by WJARCameraDialog with the saved screenshot, or null where saving failed.
	 */
	public static void ardialogCallback(String path) {
		if (!activityInterface.onARCameraComplete(path)) {
			// A null path is sent as "", so the game always gets a string; a host returning true
			// means the game is not told here.
			call_cpp_back(arCameraTag, path == null ? "" : path, ACTION_SHOW_AR_CAMERA);
		}
	}

	/**
	 * Params: path, or path|skipImage|left,top,right,bottom.
	 */
	private static void playVideo(int tag, String params) {
		// Only one video at a time: the current one is stopped first, and its tag and path are
		// reported before the new one starts.
		if (moviePlayer != null) stopVideo();
		// Split on a literal "|": "/sdcard/intro.mp4|skip.png|10, 20, 110, 60" gives the path, the
		// skip image and a rect of left 10, top 20, right 110, bottom 60 after trimming.
		String[] parts = params.split("\\|");
		videoTag = tag;
		videoPath = parts[0];
		moviePlayer = new WJMoviePlayer(getActivity());
		moviePlayer.setFullScreen();
		// The player goes into the host's layout; stopVideo removes it from whatever parent it
		// has.
		activityInterface.getLayout().addView(moviePlayer);
		// With only path|image, no skip button is shown.
		if (parts.length >= 3) {
			String[] r = parts[2].split(",");
			moviePlayer.showSkipButtonOnClick(parts[1], new Rect(Integer.parseInt(r[0].trim()), Integer.parseInt(r[1].trim()),
					Integer.parseInt(r[2].trim()), Integer.parseInt(r[3].trim())));
		}
		moviePlayer.play(videoPath, new WJMoviePlayer.Callback() {
			@Override
			public void onPlayCompleted(WJMoviePlayer player) {
				// A completion from a player that was already stopped or replaced fails this
				// identity check, so each video is reported once.
				if (player == moviePlayer) stopVideo();
			}
		});
	}

	private static void stopVideo() {
		// The field is cleared before release, so any later onPlayCompleted for this player fails
		// the player == moviePlayer check.
		WJMoviePlayer player = moviePlayer;
		moviePlayer = null;
		player.releasePlayer();
		((ViewGroup) player.getParent()).removeView(player);
		// The game hears the same tag and path whether the video ended, was stopped by back or was
		// replaced.
		call_cpp_back(videoTag, videoPath, ACTION_PLAY_VIDEO);
	}

	public static Activity getActivity() {
		return activityInterface.getActivity();
	}

	public static Point getScreenSize() {
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds: 10 dp at density 1.5 gives 15.5 and so 15; 3 dp
		// gives 4.5 + 0.5 and so 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getMetaData(String key) {
		try {
			Activity activity = getActivity();
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Null when the app has no meta-data, the package isn't found, or the key is missing
			// or isn't a String.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void showMsgDialog(final String text) {
		final Activity activity = getActivity();
		// Posted to the UI thread so the game may call this from its own thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("OK", null).show();
			}
		});
	}

	public static String getWriteablePath() {
		// Ends with a separator so callers can append a file name directly.
		return getActivity().getFilesDir().getAbsolutePath() + File.separator;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static boolean isLandscape() {
		return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isFireKFJWI() {
		// An exact, case-sensitive match on the model name.
		return "KFJWI".equals(Build.MODEL);
	}

	/** Kindle Fire HD 8.9, Wi-Fi and WAN models. */
	public static boolean isFire89() {
		return "KFJWI".equals(Build.MODEL) || "KFJWA".equals(Build.MODEL);
	}

	public static String getAppFenvabexChannel() {
		return LBChannel.getAppChannel();
	}

	protected abstract String getGAID(Context mContext);

	/**
	 * false keeps a back press in the game (onBackPressed returns "1").
	 */
	protected abstract boolean canExitGame();

	public abstract void extractObbFile();

	/**
	 * Reached only when the host's onBeforeHandleRetStringMessage returns null.
	 */
	protected abstract String onHandleRetStringMessage(int nCode, String strParam);

	protected abstract void onActivityCreate();

	protected abstract void onActivityResume();

	protected abstract void onActivityPause();

	protected abstract void onActivityStart();

	protected abstract void onActivityStop();

	public abstract String getPlatformName();

	public abstract String getStoreName();

	protected abstract String getPlatformMoreGameUrl();

	public abstract void registerIap();

	protected abstract void requestIap(String sku);

	public abstract void registerNotification();

	public abstract void unRegisterIap();
}
