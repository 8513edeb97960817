/*
 * Checks the interaction tab of MainActivity: its bulb icon follows whether a bulb is connected,
 * and each game tile starts ContainerActivity with that game's fragment_id. The test first clears
 * bulbs and presses "disconnect all" on the selection screen, then waits 3.1 s before building
 * MainActivity. shown() tells which drawable the icon holds by the resource id it was created
 * from.
 */
package com.ws.up.ui.frags.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class GameInteractionTabTest extends GameTest {

	@Test
	public void bulbIconShowsConnectedBulbsAndEachTileOpensItsGame() {
		// no bulb chosen: the selection screen's "disconnect all"
		StandInBulb.clear();
		// Fragment id 12 is the bulb selection screen, the same screen selectedBulb() uses.
		ActivityController<ContainerActivity> select = Robolectric.buildActivity(ContainerActivity.class,
				new Intent().putExtra("fragment_id", 12)).setup();
		select.get().findViewById(R.id.disconnect_all).performClick();
		select.pause().stop().destroy();
		// the screen lets go of the bulbs no longer chosen 3 s later
		StandInBulb.waitFor(() -> false, 3100);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.llt_tab2).performClick();
		ShadowLooper.idleMainLooper();
		// The tab fragment is found by the tag FragmentPagerAdapter gives page 1 of the pager.
		Fragment tab = main.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.act_main_pager + ":1");
		final ImageView icon = (ImageView) tab.getView().findViewById(R.id.bulb_selection);
		// waitFor retries for up to 15 s, because the icon changes after the app notices the bulb
		// state.
		assertTrue(StandInBulb.waitFor(() -> shown(icon) == R.drawable.icon_bulb_selection_gray, 15000));

		main.pause();
		// The bulb is connected while the tab is paused, and the coloured icon is expected once
		// the tab resumes.
		selectedBulb();
		main.resume();
		assertTrue(StandInBulb.waitFor(() -> shown(icon) == R.drawable.icon_bulb_selection, 15000));

		int[] tiles = { R.id.img_frag_interaction_bounce, R.id.img_frag_interaction_roar, R.id.img_frag_interaction_baby_love_color,
				R.id.img_frag_interaction_heart_beat, R.id.img_frag_interaction_shake };
		// games[i] is the fragment_id that tiles[i] must send: bounce 8, roar 9, baby love colour
		// 10, heart beat 11 and shake 1.
		int[] games = { 8, 9, 10, 11, 1 };
		for (int i = 0; i < tiles.length; i++) {
			tab.getView().findViewById(tiles[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only its own tile's start.
			Intent started = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(games[i], started.getIntExtra("fragment_id", -1));
		}
		tab.getView().findViewById(R.id.img_frag_interaction_kick_squares).performClick();
		// The kick squares tile starts no activity, so the queue stays empty.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		main.pause().stop().destroy();
	}

	/**
	 * Returns the resource id the icon's current drawable was created from.
	 */
	static int shown(ImageView icon) {
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
