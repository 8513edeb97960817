package com.ws.up.ui.config;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ws.up.frame.CoreData;

/**
 * Application utility class, containing data and functions relevant to the app.
 */
final public class AppUtil
{
	// android context
	static Context context = null;
	
	// logging info
	static final String TAG = AppUtil.class.getSimpleName();
	
	//
	// main message handler used to run code on main UI thread!
	//
	
	// main message handler
	private static Handler mainHandler = null;
	
	//
	// sound player
	//
	
	private static final MediaPlayer soundPlayer = new MediaPlayer();
	static { soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); }

	/**
	 * Read string resource with specific resource ID.
	 * @param resourceId - resource ID of the wanted string.
	 * @return string wanted.
	 */
	public static final String getString(int resourceId)
		{ return context.getString(resourceId); }
	
	/**
	 * Initialize with the Android context.
	 * @param c - Android context.
	 */
	public static final void init(Context c)
	{
		// Must run before getString, the screen and dp helpers, getResourceUri and playSound,
		// which use context and displayMetrics without null checks. UIConfig's static block also
		// needs it.
		context = c;
		// Bound to the main looper, so toast tasks run on the UI thread whatever thread calls
		// showToast.
		mainHandler = new Handler(context.getMainLooper());
		// The metrics are captured once here; every dp/px helper uses this reference.
		displayMetrics = context.getResources().getDisplayMetrics();
	}
	
	/**
	 * Send a Toast message (via Main message queue bridge).
	 * NOTE: This function MUST be called after #init(Context context) called!
	 * @param toastMsgId - ID of the msg to be shown.
	 * @param isLongShow - whether or not the msg should be shown long enough?
	 */
	public static void showToast(int toastMsgId, boolean isLongShow)
	{
		// Before init the toast is dropped silently.
		if (mainHandler != null)
			mainHandler.post(new ToastIntTask(toastMsgId, isLongShow));
	} // public static void showToast(int toastMsgId, boolean isLongShow) {...}
	
	/**
	 * Send a Toast message (via Main message queue bridge).
	 * NOTE: This function MUST be called after #init(Context context) called!
	 * @param toastMsg - the msg to be shown.
	 * @param isLongShow - whether or not the msg should be shown long enough?
	 */
	public static void showToast(String toastMsg, boolean isLongShow)
	{
		if (mainHandler != null)
			mainHandler.post(new ToastTextTask(toastMsg, isLongShow));
	} // public static void showToast(String toastMsg, boolean isLongShow) {...}
	
	//
	// display metrics
	//
	private static DisplayMetrics displayMetrics;
	
	/**
	 * Get screen size.
	 * @return screen size in Point.
	 */
	public static final Point getScreenSize()
		{ return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels); }
	
	/**
	 * Get screen size in dp.
	 * @return screen size in dp.
	 */
	public static final Point getScreenSizeDp()
	{ return new Point(
			(int)(displayMetrics.widthPixels / displayMetrics.density),
			(int)(displayMetrics.heightPixels / displayMetrics.density));
	} // public static final Point getScreenSizeDp() {...}
	
	/**
	 * Translate from dp to px.
	 * @param dp - dp value to translate.
	 * @return according px value.
	 */
	public static final double dpToPx(double dp)
		{ return displayMetrics.density * dp; }
	
	/**
	 * Translate from px to dp.
	 * @param px - px value to translate.
	 * @return according dp value.
	 */
	public static final double pxToDp(double px)
		{ return px / displayMetrics.density; }
	
	//
	// resource URI
	//
	
	// resource URI base, built lazily once the context is known
	private static String resourceBase = null;
	
	/**
	 * Get resource package URI string.
	 * @return resource package URI string.
	 */
	private static final String getResourcePackageUri()
	{
		// Built once on first use. The recheck inside the lock stops two threads from both
		// building it.
		if (resourceBase == null)
		{	// after application context initialized
			// lock is declared further down, but static fields are initialized at class load,
			// before any call can reach here.
			synchronized (AppUtil.lock)
			{	// prevent sync problems
				if (resourceBase == null)
					resourceBase = ContentResolver.SCHEME_ANDROID_RESOURCE+"://"+context.getPackageName();
			}
		}
		return resourceBase;
	} // private static final String getResourcePackageUri() {...}
	
	/**
	 * Synchronization for resource URI.
	 */
	private static Object lock = new Object();
	
	/**
	 * Get resource URI with resource ID.
	 * @param resId - resource ID integer.
	 * @return resource URI.
	 */
	public static final Uri getResourceUri(int resId)
		{ return Uri.parse(getResourcePackageUri()+"/"+resId); }

	/**
	 * Play sound with predefined sound ID; the player is released on completion.
	 * @param mediaSoundId - ID of the media sound to be played.
	 */
	public static void playSound(int mediaSoundId)
	{
		// Each call gets its own player, so overlapping sounds do not cut each other off.
		// PlayerCompletionListener releases it when playback ends.
		MediaPlayer mp = MediaPlayer.create(context, mediaSoundId);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnCompletionListener(new PlayerCompletionListener(mp));
		mp.start();
	} // public static void playSound(int mediaSoundId) {...}
	
	//
	// auxiliary message player
	//

	// auxiliary message player
	private static final MediaPlayer auxPlayer = new MediaPlayer();
	
	//
	// helper object to support fragments opening w/o cur activity object
	//
	
	public static void openFragment(int fragmentId)
	{
		// With no current activity the request is only logged; no fragment opens.
		if (CoreData.activity != null)
		{
			Intent intent = new Intent(CoreData.activity, com.ws.up.ui.activity.ContainerActivity.class);
			// The ID is passed only through the "fragment_id" extra.
			intent.putExtra("fragment_id", fragmentId);
			CoreData.activity.startActivity(intent);
		} // if (CoreData.activity != null) {...}
		else Log.e(TAG, "trying to invoke fragment when cur activity is null!");
	} // public static void openFragment(int fragmentId) {...}
	
} // public final class AppUtil
