/*
 * Plays the pinch bomb game (fragment 8) by sending hand-made touch sequences to the six lamp
 * views. The tests check the score, the timer text, the sounds, the monkey drawable and the bulb
 * colour. fling() sends down, move and up events 50 ms apart, then idles 150 ms of looper time,
 * just under the 160 ms hit look. Rounds end by moving the fragment's startTime more than 30 s
 * back and waiting for the share dialog. The tests also read startTime and canStart directly, with
 * startTime 0 meaning no round is running.
 */
package com.ws.up.ui.frags.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class GamePinchBombTest extends GameTest {

	/**
	 * Lamp views by index. fling() picks from these, and lamp i maps to hue i/6.
	 */
	static final int[] LAMPS = { R.id.deng0, R.id.deng1, R.id.deng2, R.id.deng3, R.id.deng4, R.id.deng5 };

	PinchBombFragment pinch;

	String text(int id) {
		return ((TextView) game.get().findViewById(id)).getText().toString();
	}

	/** Drags lamp i by (dx, dy) px and lets go; the quick throw flies out before the hit look resets (160 ms). */
	void fling(int i, float dx, float dy) {
		View lamp = game.get().findViewById(LAMPS[i]);
		long t = android.os.SystemClock.uptimeMillis();
		// Every gesture starts at (160, 400); a negative dy throws upward and a dx throws
		// sideways.
		float x = 160, y = 400;
		lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lamp.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		// With times t, t+50 and t+100, a 300 px drag covers its distance in 100 ms.
		lamp.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// The 150 ms idle lets the throw fly out before the 160 ms hit look resets.
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aThrowAtTheMonkeyScoresSoundsAndColoursTheBulbThenTheRoundIsShared() throws Exception {
		final StandInBulb bulb = selectedBulb();
		pinch = open(8);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, game.get().findViewById(R.id.deng_ground).getVisibility());

		fling(2, 0, -300);
		// After one hit the score is 1, and the clock still reads the full 30S.
		assertEquals("1", text(R.id.hits_score));
		assertEquals("30S", text(R.id.rest_time));
		int last = sounds.size() - 1;
		// The app may play either monkey clip, so the last sound may be one of the two.
		assertTrue(sounds.get(last).equals(sound(R.raw.monkey_0)) || sounds.get(last).equals(sound(R.raw.monkey_1)));
		assertEquals(R.drawable.monkey_hitted,
				shadowOf(((ImageView) game.get().findViewById(R.id.monkey)).getDrawable()).getCreatedFromResId());
		// lamp i lights the bulb at hue i/6: lamp 2 is green
		assertTrue(StandInBulb.waitFor(() -> rgb(bulb).equals("[0, 255, 0]"), 15000));

		// Moving startTime back 31 s puts the round past its 30 s; waitFor then allows up to 5 s
		// for the share dialog.
		pinch.startTime -= 31000;
		assertTrue(StandInBulb.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Only the start of the message is fixed, because the title earned varies.
		assertTrue(message, message.startsWith("I hit 1 times and earned the title "));
		assertEquals("0S", text(R.id.rest_time));
	}

	@Test
	public void aSidewaysThrowMissesAndANewRoundWaitsForTheShareDialog() throws Exception {
		pinch = open(8);
		ShadowLooper.idleMainLooper();
		View ground = game.get().findViewById(R.id.deng_ground_3);
		float restX = ground.getX(), restY = ground.getY();
		// A 300 px sideways throw misses, so the score stays 0 and lamp 3's ground returns to
		// within half a pixel of where it rested.
		fling(3, 300, 0);
		assertEquals("0", text(R.id.hits_score));
		assertEquals(restX, ground.getX(), 0.5f);
		assertEquals(restY, ground.getY(), 0.5f);

		pinch.startTime -= 31000;
		assertTrue(StandInBulb.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		// While the share dialog is open, a throw must not start a round, so startTime stays 0.
		fling(3, 0, -300);
		assertEquals("no round before the dialog is closed", 0, pinch.startTime);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Closing the dialog and idling 100 ms lets the next throw start a new round and score.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		fling(3, 0, -300);
		assertTrue(pinch.startTime != 0);
		assertEquals("1", text(R.id.hits_score));

		// leaving ends a short round without a dialog, and the next round may start at once
		ShadowAlertDialog.reset();
		// Leaving mid-round is expected to zero startTime, set canStart and show no dialog.
		game.pause().stop();
		assertEquals(0, pinch.startTime);
		assertTrue(pinch.canStart);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		game.start().resume();
	}

	@Test
	public void aThrowCutShortByTheNextThrowOfTheLampDoesNotScore() {
		pinch = open(8);
		ShadowLooper.idleMainLooper();
		View lamp = game.get().findViewById(LAMPS[2]);
		// All three events share one time, t, and both throws are sent before any looper time
		// passes. The second throw therefore begins while the first is still in flight.
		long t = android.os.SystemClock.uptimeMillis();
		// Two straight-up throws of lamp 2: the second starts while the first is still in flight.
		for (int i = 0; i < 2; i++) {
			lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0));
			lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, 250, 0));
			lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 100, 0));
		}
		// 500 ms of looper time lets both flights finish, and only one hit counts.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("1", text(R.id.hits_score));
	}

	/**
	 * Returns elements 2 to 4 of the first colour. It returns "" before any colour has arrived, so
	 * waitFor keeps polling instead of failing on an empty list.
	 */
	static String rgb(StandInBulb bulb) {
		if (bulb.colours().isEmpty())
			return "";
		int[] n = bulb.colours().get(0);
		return Arrays.toString(new int[] { n[2], n[3], n[4] });
	}
}
