/*
 * Holds UI settings in two kinds of state: static values fixed at class load (language index,
 * color and light-pattern tables, share strings) and per-instance settings that save writes into a
 * Map and restore reads back through ISRUtil under fixed keys. The static initializers read string
 * resources through AppUtil, so AppUtil.init must run before this class is first touched. Static
 * fields initialize in textual order, which lets the share strings depend on languageIndex.
 * userScanDir uses a private HashSet subclass whose toString reflectively lists File paths.
 */
package com.ws.up.ui.config;

import android.app.Activity;
import android.util.Log;

import com.ws.up.dishi.R;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.Util;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * UI config and UI data class.
 */
@SuppressWarnings("rawtypes")
public class UIConfig extends Activity implements ISaveRestore
{
	//
	private static final String TAG = UIConfig.class.getSimpleName();

	// language values
	private static final String [] LANGUAGES = {"EN", "CHS"};
	/**
	 * Stays 0, the English entry, when the LANG resource matches no entry in LANGUAGES.
	 */
	private static int languageIndex = 0;
	/**
	 * Runs at class load and calls AppUtil.getString, which uses AppUtil's static context; if
	 * AppUtil.init has not been called yet, that context is null and class initialization fails.
	 */
	static
	{
		for (int i = 0; i < LANGUAGES.length; i++)
		{	// checking the app language
			// The comparison ignores case, so "chs" also selects index 1; the loop stops at the
			// first match.
			if (LANGUAGES[i].equalsIgnoreCase(AppUtil.getString(R.string.LANG)))
			{
				languageIndex = i;
				break;
			}
		}
	}	// static {...}
	/**
	 * Get the current language index. 
	 * @return current app language index: <br>
	 * 		0 - English; <br>
	 * 		1 - Chinese.
	 */
	public static int getLanguageIndex()
	{ return languageIndex; }

	// color choice key points
	public static final double [][] colorTable =
	{
		{1.0, 1.0},		// 0
		{0.95, 1.0},	// 1
		{0.65, 1.0},	// 2
		{0.25, 1.0},	// 3
		{0.0, 1.0},		// 4
	};
	// color steps
	static double colorStepC = 1.0;
	/**
	 * These values are copied into lightPatterns when that array is built during class
	 * initialization, so assigning new values to the colorStep fields afterwards does not change
	 * any stored pattern.
	 */
	static double colorStepD = 1.0;
	static double colorStepE = 2.5;
	static double colorStepF = 1.0;
	static double colorStepG = 5.0;
	static double colorStepH = 2.0;
	/**
	 * Hard coded light patterns.
	 */
	public static final double [][][] lightPatterns =
	{
	{
		{0.0, colorStepC, colorStepD, colorStepE, colorStepF}, 
		{0.125, colorStepC, colorStepD, colorStepE, colorStepF}, 
		{0.16666, colorStepC, colorStepD, colorStepE, colorStepF}, 
		{0.333333, colorStepC, colorStepD, colorStepE, colorStepF}, 
		{0.5, colorStepC, colorStepD, colorStepE, colorStepF}, 
		{0.666667, colorStepC, colorStepD, colorStepE, colorStepF}, 
		{0.8333333, colorStepC, colorStepD, colorStepE, colorStepF}, 
	},
	{
		{0.0, colorStepC, colorStepD, colorStepG, colorStepH},
		{0.125, colorStepC, colorStepD, colorStepG, colorStepH}, 
		{0.16666, colorStepC, colorStepD, colorStepG, colorStepH}, 
		{0.333333, colorStepC, colorStepD, colorStepG, colorStepH}, 
		{0.5, colorStepC, colorStepD, colorStepG, colorStepH},
		{0.666667, colorStepC, colorStepD, colorStepG, colorStepH}, 
		{0.8333333, colorStepC, colorStepD, colorStepG, colorStepH},
	},
	{
		{0.0, 1.0, 1.0, 1.0, 0.0}, 
		{0.0, 1.0, 0.0, 1.0, 0.2}, 
	},
	{
		{0.0,		1.0,	1.0,	2.0,	0.0},
		{0.0,		1.0,	0.0,	2.0,	0.2},
	},
	{
		{0.3333,	1.0,	1.0,	2.0,	0.0},
		{0.3333,	1.0,	0.0,	2.0,	0.2},
	},
	{
		{0.6667,	1.0,	1.0,	2.0,	0.0},
		{0.6667,	1.0,	0.0,	2.0,	0.2},
	},
	{
		{0.0,		1.0,	1.0,	0.0,	0.5},
		{0.6667,	1.0,	1.0,	0.0,	0.5},
	},
	{
		{0.0,		1.0,	1.0,	0.0,	0.05},
		{0.0,		1.0,	0.0,	0.0,	0.3},
		{0.333,		1.0,	1.0,	0.0,	0.05},
		{0.333,		1.0,	0.0,	0.0,	0.3},
		{0.666,		1.0,	1.0,	0.0,	0.05},
		{0.666,		1.0,	0.0,	0.0,	0.3},
		{0.8333,	1.0,	1.0,	0.0,	0.05},
		{0.8333,	1.0,	0.0,	0.0,	0.3},
	},
	{
		{0.0,		1.0,	1.0,	1.0,	0.05},
		{0.0,		1.0,	0.0,	1.0,	0.3},
		{0.333,		1.0,	1.0,	1.0,	0.05},
		{0.333,		1.0,	0.0,	1.0,	0.3},
		{0.666,		1.0,	1.0,	1.0,	0.05},
		{0.666,		1.0,	0.0,	1.0,	0.3},
		{0.8333,	1.0,	1.0,	1.0,	0.05},
		{0.8333,	1.0,	0.0,	1.0,	0.3},
	},
	{
		{0.3,		0.85,	1.0,	3.0,	2.0},
		{0.3,		0.7,	1.0,	3.0,	2.0},
		{0.35,		0.85,	1.0,	3.0,	2.0},
		{0.35,		0.7,	1.0,	3.0,	2.0},
	},
	{
		{0.125,		0.95,	1.0,	3.0,	2.0},
		{0.125,		0.75,	1.0,	3.0,	2.0},
		{0.1666,	0.95,	1.0,	3.0,	2.0},
		{0.1666,	0.75,	1.0,	3.0,	2.0},
	},
	{
		{0.85,	0.55,	1.0,	3.0,	2.0},
		{0.85,	0.35,	1.0,	3.0,	2.0},
		{0.87,	0.55,	1.0,	3.0,	2.0},
		{0.87,	0.35,	1.0,	3.0,	2.0},
	},
	};
	// android platform config
	public static String musicServiceAction = AppUtil.getString(R.string.music_service_action);
	
	//
	// share to friends
	//
	public static int shareMode = 1;	// 0 - share full text with URL; else share subtitle only
	/**
	 * Evaluated after the static block has set languageIndex; index 1 selects the escaped text,
	 * and any other index selects the English one, with the URL appended in both cases.
	 */
	private static final String shareText = (languageIndex == 1
			? "X-Light\uff0c\u53f2\u4e0a\u6700\u597d\u73a9\u7684\u706f\u6ce1\uff01"
			: "X-Light, most amazing light ever!")+" http://www.vendor.example";
	private static final String shareSubtitle = languageIndex == 1
			? "\u53f2\u4e0a\u6700\u597d\u73a9\u7684\u706f\u6ce1\uff01"
			: "Most amazing light ever!";
	/**
	 * shareMode is read only once, during class initialization, so assigning it later does not
	 * change shareUrl or shareMessage; with the default of 1, shareUrl is empty and shareMessage
	 * is the subtitle.
	 */
	public static final String shareUrl = shareMode == 0 ? "http://androidapp-share.vendor.example" : "";
	public static final String shareMessage = shareMode == 0 ? shareText : shareSubtitle; 
	
	//
	// saved and restored settings
	//
	public List bubbleColors = new LinkedList();
	/**
	 * Assigned in the constructor and may be replaced by restore.
	 */
	public LinkedList customedBreaths;
	public int machineMaxAudioVolume = 4000;
	public HashSet userScanDir;
	public int lastMusicPlayIdx = 0;
	public long lastPlayDur = 0;
	public int musicLoopMode = 0;
	public double lastWarmRatio = 0.5;
	public double lastCWBrt = 0.3;
	public Util.UIColor lastRGB = new Util.UIColor(0.0, 1.0, 1.0);
	public boolean enableDesktopWidget = true;
	public boolean enableSmsDetect = true;
	public boolean enableCallDetect = true;
	
	/**
	 * Constructor.
	 */
	public UIConfig()
	{
		// init bubble colors
		for (int i = 0; i < 14; i++)
			bubbleColors.add(new Util.UIColor((double)i / 14.0, 1.0, 1.0));
		customedBreaths = new LinkedList();
		// Starts as a StrictHashSet so its toString lists paths; restore replaces it with whatever
		// ISRUtil.restoreCollection returns, cast to HashSet.
		userScanDir = new UIConfig.StrictHashSet();
	}
	/**
	 * Save settings to map.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void save(Map set)
	{
		// The key strings here must match the ones restore reads; the three boolean settings use
		// upper-case keys, unlike the rest.
		ISRUtil.saveCollection(bubbleColors, "bubbleColors", set);
		ISRUtil.saveCollection(userScanDir, "userScanDir", set);
		ISRUtil.saveInteger(lastMusicPlayIdx, "lastMusicPlayIdx", set);
		ISRUtil.saveLong(lastPlayDur, "lastPlayDur", set);
		ISRUtil.saveInteger(musicLoopMode, "musicLoopMode", set);
		ISRUtil.saveInteger(machineMaxAudioVolume, "machineMaxAudioVolume", set);
		ISRUtil.saveDouble(lastWarmRatio, "lastWarmRatio", set);
		ISRUtil.saveDouble(lastCWBrt, "lastCWBrt", set);
		ISRUtil.saveObject(lastRGB, "lastRGB", set);
		ISRUtil.saveCollection(customedBreaths, "customedBreaths", set);
		ISRUtil.saveBoolean(enableDesktopWidget, "ENABLE_DESKTOP_WIDGET", set);
		ISRUtil.saveBoolean(enableSmsDetect, "ENABLE_SMS_DETECT", set);
		ISRUtil.saveBoolean(enableCallDetect, "ENABLE_CALL_DETECT", set);
	} // public final void save(Map set) {...}
	/**
	 * Restore settings from map.
	 * @param set - the map to restore settings from.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final Object restore(Map set)
	{
		// The list is cleared first, so restoreCollection receives an empty list rather than the
		// 14 colors the constructor added.
		bubbleColors.clear();
		bubbleColors = (List)ISRUtil.restoreCollection(bubbleColors, "bubbleColors", set);
		userScanDir.clear();
		userScanDir = (HashSet)ISRUtil.restoreCollection(userScanDir, "userScanDir", set);
		lastMusicPlayIdx = ISRUtil.readInteger(lastMusicPlayIdx, "lastMusicPlayIdx", set);
		lastPlayDur = ISRUtil.readLong(lastPlayDur, "lastPlayDur", set);
		musicLoopMode = ISRUtil.readInteger(musicLoopMode, "musicLoopMode", set);
		machineMaxAudioVolume = ISRUtil.readInteger(machineMaxAudioVolume, "machineMaxAudioVolume", set);
		lastWarmRatio = ISRUtil.readDouble(lastWarmRatio, "lastWarmRatio", set);
		lastCWBrt = ISRUtil.readDouble(lastCWBrt, "lastCWBrt", set);
		lastRGB = (Util.UIColor)ISRUtil.restoreObject(lastRGB, "lastRGB", set);
		// Unlike bubbleColors and userScanDir, this list is not cleared before being passed to
		// restoreCollection.
		customedBreaths = (LinkedList)ISRUtil.restoreCollection(customedBreaths, "customedBreaths", set);
		enableDesktopWidget = ISRUtil.readBoolean(enableDesktopWidget, "ENABLE_DESKTOP_WIDGET", set);
		enableSmsDetect = ISRUtil.readBoolean(enableSmsDetect, "ENABLE_SMS_DETECT", set);
		enableCallDetect = ISRUtil.readBoolean(enableCallDetect, "ENABLE_CALL_DETECT", set);
		// Returns this same instance, now updated in place.
		return this;
	} // public final Object restore(Map set) {...}
	
	/**
	 * Used to identify directories for music scan. 
	 */
	private static class StrictHashSet extends HashSet
	{
		/**
		 * Custom toString function.
		 * @return string representation of the hash set.
		 */
		public String toString()
		{
			// Reads the private "path" field of java.io.File through reflection for each element
			// and joins the non-empty paths, each followed by a comma; for example, "/a" and "/b"
			// give "/a,/b," in set iteration order, and an empty set gives "".
			Class fileClass = null;
			try
			{
				fileClass = Class.forName("java.io.File");
			}
			catch (ClassNotFoundException e)
			{
				Log.e(TAG, e.toString());
				e.printStackTrace();
				Log.e(TAG, "java.io.File is hidden!");
				// Returns the literal text "null", not a null reference.
				return "null";
			}
			String ret = "";
			try
			{
				for (Object obj : this)
				{
					Field field = fileClass.getDeclaredField("path");
					field.setAccessible(true);	// make possible accessing private/protected data fields!
					// An element that is not a File, or a null element, makes field.get throw; the
					// catch below then turns the whole result into "null".
					String scanDirStr = ((String)field.get(obj));
					// Null or empty paths are skipped, so they never add a lone comma to the
					// result.
					if ((scanDirStr != null) && ! scanDirStr.isEmpty())
						ret += scanDirStr+",";
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
				e.printStackTrace();
				return "null";
			}
			return ret;
		}
	} // private static class StrictHashSet extends HashSet
	
} // public class UIConfig extends Activity implements ISaveRestore
