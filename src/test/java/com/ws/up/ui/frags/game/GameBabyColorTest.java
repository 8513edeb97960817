/*
 * Tests the baby colour game, opened as game 10. Each round shows a picture and plays a spoken
 * colour name, and the bulb is sent that round's hue. A tap on a colour button is then judged with
 * a sound. The test keeps baby and reads its currentIndex and colorScales to know which round is
 * showing. assertRound checks the picture and the last sound against that index. hue turns the
 * first colour the bulb received into an HSB hue for comparison.
 */
package com.ws.up.ui.frags.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class GameBabyColorTest extends GameTest {

	/**
	 * NAMES and VIEWS share indices with the fragment's currentIndex: entry i is a colour's name
	 * and its button.
	 */
	static final String[] NAMES = { "red", "orange", "yellow", "green", "cyan", "blue", "purple", "pink" };
	static final int[] VIEWS = { R.id.red, R.id.orange, R.id.yellow, R.id.green, R.id.cyan, R.id.blue, R.id.purple, R.id.pink };

	BabyColorFragment baby;

	/** The round on show: the picture is of the colour whose name was said last. */
	void assertRound() {
		// The picture's resource entry name must start with the colour name, and the last sound
		// must be the raw resource named after the colour plus _en.
		String colour = NAMES[baby.currentIndex];
		int picture = shadowOf(((ImageView) game.get().findViewById(R.id.galary)).getDrawable()).getCreatedFromResId();
		assertTrue(game.get().getResources().getResourceEntryName(picture).startsWith(colour));
		int said = game.get().getResources().getIdentifier(colour + "_en", "raw", game.get().getPackageName());
		assertEquals(sound(said), sounds.get(sounds.size() - 1));
	}

	@Test
	public void pictureSaysItsColourLightsTheBulbAndTapsAreJudged() throws Exception {
		final StandInBulb bulb = selectedBulb();
		baby = open(10);
		assertRound();
		final float hue = baby.colorScales[baby.currentIndex];
		assertTrue(StandInBulb.waitFor(() -> !bulb.colours().isEmpty() && Math.abs(hue(bulb) - hue) < 0.01f, 15000));

		// (currentIndex + 1) % 8 is a different button, with index 7 wrapping to 0, so this tap
		// must be judged wrong.
		game.get().findViewById(VIEWS[(baby.currentIndex + 1) % 8]).performClick();
		assertEquals(sound(R.raw.aha_wong_en), sounds.get(sounds.size() - 1));
		game.get().findViewById(VIEWS[baby.currentIndex]).performClick();
		assertEquals(sound(R.raw.year_right_en), sounds.get(sounds.size() - 1));
		int heard = sounds.size();
		// the next round comes 1.5 s later
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(heard, sounds.size());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(StandInBulb.waitFor(() -> sounds.size() == heard + 1, 3000));
		assertRound();
	}

	@Test
	public void nextSkipsToANewRoundWithoutJudging() {
		baby = open(10);
		int heard = sounds.size();
		game.get().findViewById(R.id.next).performClick();
		assertEquals(heard + 1, sounds.size());
		assertRound();
	}

	/**
	 * Indices 2 to 4 of the first received colour are passed as red, green and blue. A hue above
	 * 0.99 is shifted below 0, so red near 1 compares with a scale near 0.
	 */
	static float hue(StandInBulb bulb) {
		int[] n = bulb.colours().get(0);
		float h = java.awt.Color.RGBtoHSB(n[2], n[3], n[4], null)[0];
		return h > 0.99f ? h - 1 : h;
	}
}
