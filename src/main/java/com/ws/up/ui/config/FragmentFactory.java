/*
 * Maps integer fragment IDs to freshly created fragment instances. The IDs are consecutive
 * constants counting up from NONE (0), and createFragment switches over them to build a new object
 * on every call, returning null for any ID without a case. lastFragmentId is a public static value
 * that nothing in this class reads or writes.
 */
package com.ws.up.ui.config;

import android.support.v4.app.Fragment;

/**
 * Fragment factory creating fragments on demand.
 */
final public class FragmentFactory
{
	
	// last fragment ID
	public static int lastFragmentId = 0;
	/**
	 * NONE is 0 and has no case in createFragment, so createFragment(0) returns null; each later
	 * ID is its predecessor plus one, giving SHAKE_DANCE 1 up to BREATH_EDIT 20.
	 */
	private final static int NONE = 0;	// NULL id
	public final static int SHAKE_DANCE = NONE + 1;
	public final static int MUSIC_SCENE = SHAKE_DANCE + 1;
	public final static int TIMER_LIST = MUSIC_SCENE + 1;
	public final static int BREATHING = TIMER_LIST + 1;
	public final static int DAY_NIGHT = BREATHING + 1;
	public final static int GROUP_SCENE = DAY_NIGHT + 1;
	public final static int COLOR_DRAW = GROUP_SCENE + 1;
	public final static int PINCH_BOMB = COLOR_DRAW + 1;
	public final static int THUNDER_ROAR = PINCH_BOMB + 1;
	public final static int BABY_COLORS = THUNDER_ROAR + 1;
	public final static int HEART_FEEL = BABY_COLORS + 1;
	public final static int BULB_SELECT = HEART_FEEL + 1;
	public final static int FRAG_SPLASH = BULB_SELECT + 1;
	public final static int PHOTO_COLOR = FRAG_SPLASH + 1;
	public final static int MUSIC_LIGHT = PHOTO_COLOR + 1;
	public final static int GROUP_ADD = MUSIC_LIGHT + 1;
	public final static int TIMER_COUNTDOWN = GROUP_ADD + 1;
	public final static int TIMER_ALARM = TIMER_COUNTDOWN + 1;
	public final static int FAQ = TIMER_ALARM + 1;
	/**
	 * A new ID chained after this one also needs its own case in createFragment; without one, that
	 * ID falls through the switch and yields null.
	 */
	public final static int BREATH_EDIT = FAQ + 1;
	
	/**
	 * Create fragment object according to its ID.
	 * @param id - fragment ID.
	 * @return newly created fragment instance, or null for an unknown ID.
	 */
	public static Fragment createFragment(int id)
	{
		// Starts as null so that NONE, negative IDs or anything above 20 match no case and come
		// back as null; callers must handle that result.
		Fragment fragment = null;
		switch (id)
		{
		case SHAKE_DANCE:
			fragment = new com.ws.up.ui.frags.game.ShakeDanceFragment();
			break;
		case MUSIC_SCENE:
			fragment = new com.ws.up.ui.frags.scene.MusicFragment();
			break;
		// Case order does not follow ID order (DAY_NIGHT 5 comes before TIMER_LIST 3), which is
		// harmless because a switch matches by value, not by position.
		case DAY_NIGHT:
			fragment = new com.ws.up.ui.frags.scene.DayNightFragment();
			break;
		case TIMER_LIST:
			fragment = new com.ws.up.ui.frags.scene.TimerListFragment();
			break;
		case BREATHING:
			fragment = new com.ws.up.ui.frags.scene.BreathFragment();
			break;
		case GROUP_SCENE:
			fragment = new com.ws.up.ui.frags.scene.GroupSceneFragment();
			break;
		case COLOR_DRAW:
			fragment = new com.ws.up.ui.frags.colorpick.ColorDrawFragment();
			break;
		case PINCH_BOMB:
			fragment = new com.ws.up.ui.frags.game.PinchBombFragment();
			break;
		case THUNDER_ROAR:
			fragment = new com.ws.up.ui.frags.game.RoarFragment();
			break;
		case BABY_COLORS:
			fragment = new com.ws.up.ui.frags.game.BabyColorFragment();
			break;
		case HEART_FEEL:
			fragment = new com.ws.up.ui.frags.game.HeartFeelFragment();
			break;
		case BULB_SELECT:
			fragment = new com.ws.up.ui.frags.BulbSelectFragment();
			break;
		case FRAG_SPLASH:
			fragment = new com.ws.up.ui.frags.settings.WelcomeFragment();
			break;
		case PHOTO_COLOR:
			fragment = new com.ws.up.ui.frags.colorpick.PhotoColorFragment();
			break;
		case MUSIC_LIGHT:
			fragment = new com.ws.up.ui.frags.music.MusicLightingFragment();
			break;
		case GROUP_ADD:
			fragment = new com.ws.up.ui.frags.scene.GroupAddFragment();
			break;
		case TIMER_COUNTDOWN:
			fragment = new com.ws.up.ui.frags.scene.TimerCountdownFragment();
			break;
		case TIMER_ALARM:
			fragment = new com.ws.up.ui.frags.scene.TimerAlarmFragment();
			break;
		case FAQ:
			fragment = new com.ws.up.ui.frags.e.FaqFragment();
			break;
		case BREATH_EDIT:
			fragment = new com.ws.up.ui.frags.scene.BreathEditFragment();
			break;
		} // switch (id) {...}
		// Each call constructs a new instance; no fragment is cached or reused between calls.
		return fragment;
	} // public static Fragment createFragment(int id) {...}
	
} // public final class FragmentFactory
