/*
 * Opens the main screen, switches to the third tab and, for each of five scene tiles, clicks it.
 * Each click must start ContainerActivity, and that container's fragment slot must then hold the
 * tile's fragment class. All tiles are clicked on the same main activity, so each check takes its
 * own started intent before the next click.
 */
package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ws.up.AppTest;
import com.ws.up.dishi.R;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.frags.scene.BreathFragment;
import com.ws.up.ui.frags.scene.DayNightFragment;
import com.ws.up.ui.frags.scene.GroupSceneFragment;
import com.ws.up.ui.frags.scene.MusicFragment;
import com.ws.up.ui.frags.scene.TimerListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The Scene tab: each tile opens its own screen in ContainerActivity. */
public class SceneTilesTest extends AppTest {

	@Test
	public void eachSceneTileOpensItsOwnScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llt_tab3).performClick();
		// Runs the work the tab click posted to the main looper, so the scene tiles exist before
		// they are clicked.
		ShadowLooper.idleMainLooper();

		assertTile(main, R.id.img_frag_scene_timing, TimerListFragment.class);
		assertTile(main, R.id.img_frag_scene_breathe, BreathFragment.class);
		assertTile(main, R.id.img_frag_scene_day_night, DayNightFragment.class);
		assertTile(main, R.id.img_frag_group, GroupSceneFragment.class);
		assertTile(main, R.id.img_frag_scene_music, MusicFragment.class);
	}

	private static void assertTile(MainActivity main, int tile, Class<?> screen) {
		main.findViewById(tile).performClick();
		// Takes and removes the intent just started, so the next tile's check sees only its own.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), opened.getComponent().getClassName());
		// The container is built from that intent and taken through create and start, enough for
		// it to place its fragment in frag_placer.
		ContainerActivity box = Robolectric.buildActivity(ContainerActivity.class, opened).create().start().get();
		Fragment shown = box.getSupportFragmentManager().findFragmentById(R.id.frag_placer);
		// isInstance is false for null, so a container that placed no fragment also fails here.
		assertTrue(screen.getSimpleName() + " expected, got " + shown, screen.isInstance(shown));
	}
}
