/*
 * Drives the roar game (fragment 9) by replacing the microphone's samples and calling the
 * fragment's frameReader notification by hand. The tests then check the level text, bubbles,
 * needle, the bulb's white level, the score dialog, and the threshold kept after leaving. hear()
 * scales a level by frameReader's threshold into one constant sample and installs it as the
 * ShadowAudioRecord source. It then triggers one periodic notification, idles the looper and
 * sleeps 130 ms. The source is cleared after each test so no later test hears it.
 */
package com.ws.up.ui.frags.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.utils.meter.NeedleView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class GameRoarTest extends GameTest {

	RoarFragment roar;

	/**
	 * The microphone hears a steady sound of this average level; the platform's 1024-frame notification follows,
	 * then the time the app's 120 ms level gate needs.
	 */
	void hear(final double level) throws InterruptedException {
		// The level is a fraction of the threshold; for example, 0.9 gives samples of 0.9 times
		// it, truncated toward zero.
		final short sample = (short) (level * roar.frameReader.getThreshold());
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				// Every read fills the requested span with the same sample and reports it as fully
				// read.
				Arrays.fill(a, offset, offset + size, sample);
				return size;
			}
		});
		// The AudioRecord here only serves as the notification's argument.
		roar.frameReader.onPeriodicNotification(new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096));
		ShadowLooper.idleMainLooper();
		// 130 ms of real time is just over the 120 ms gate.
		Thread.sleep(130);
	}

	@After
	public void quiet() {
		ShadowAudioRecord.clearSource();
	}

	String text(int id) {
		return ((TextView) game.get().findViewById(id)).getText().toString();
	}

	int bubble(int i) {
		// Returns the resource id the drawable of bubble i was created from.
		return shadowOf(roar.bubbles[i].getDrawable()).getCreatedFromResId();
	}

	@Test
	public void roarDrivesNumberBubblesNeedleAndWhiteLevelThenSharesTheScore() throws Exception {
		final StandInBulb bulb = selectedBulb();
		roar = open(9);
		game.get().findViewById(R.id.start_butt).performClick();
		assertEquals(game.get().getString(R.string.detecting), text(R.id.start_butt));

		hear(0.9);
		// Per these tests, 0.9 of the threshold shows 46, 0.6 shows 0, and 1.0 or more shows 100.
		assertEquals("46", text(R.id.db_value));
		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
		// After 1.3 s, bubble 6 is popped and bubble 7 is not, so bubbles 0 to 6 give the 7 in the
		// final message.
		assertEquals(R.drawable.roar_bubble_pop, bubble(6));
		assertEquals(R.drawable.roar_bubble, bubble(7));
		NeedleView needle = (NeedleView) ((ViewGroup) game.get().findViewById(R.id.dail)).getChildAt(2);
		// Drawing onto a 200x100 bitmap runs the needle's onDraw with the current level.
		needle.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

		// White only, cold and warm alike, at 46 % (full is 166). The app sends each change of level once and drops
		// a send while the bulb link is busy, so the player goes quiet and roars again until the bulb shows it.
		for (int i = 0; i < 5 && !StandInBulb.waitFor(() -> white(bulb).equals("[0, 0, 0, 77, 77]"), 3000); i++) {
			// A quiet 0.6 takes the bulb to all zeros before the 0.9 roar, so the level changes
			// again and is sent again.
			hear(0.6);
			StandInBulb.waitFor(() -> white(bulb).equals("[0, 0, 0, 0, 0]"), 3000);
			hear(0.9);
		}
		// The first three elements must stay 0 and the last two equal, so only the white channels
		// are lit.
		assertEquals("[0, 0, 0, 77, 77]", white(bulb));

		roar.startTime -= 10000;
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// After the rewind and a 10 s idle, the dialog counts the seven bubbles popped earlier.
		assertEquals("My roar popped 7 bubbles", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(game.get().getString(R.string.start), text(R.id.start_butt));
	}

	/** A microphone another app holds, or one the app may not use: the recorder does not initialize. */
	@Implements(AudioRecord.class)
	public static class BusyMicrophone {
		/**
		 * A fixed minimum buffer of 4096 lets the AudioRecord constructor get past its size check.
		 */
		@Implementation
		protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
			return 4096;
		}

		/**
		 * Returning ERROR from native_setup leaves the AudioRecord uninitialized.
		 */
		@Implementation
		protected int native_setup(Object self, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
				int audioFormat, int bufferSize, int[] session, Parcel source, long nativeRecord, int history, int flags) {
			return AudioRecord.ERROR;
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void busyMicrophoneLeavesARoundOfNoLevelThatEnds() throws Exception {
		roar = open(9);
		game.get().findViewById(R.id.start_butt).performClick();
		assertEquals(game.get().getString(R.string.detecting), text(R.id.start_butt));
		// Even with no level ever read, the round still ends after the rewind, and the score is 0.
		roar.startTime -= 10000;
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals("My roar popped 0 bubbles", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Elements 2 to 6 of the first colour; "" until any colour has arrived.
	 */
	static String white(StandInBulb bulb) {
		if (bulb.colours().isEmpty())
			return "";
		return Arrays.toString(Arrays.copyOfRange(bulb.colours().get(0), 2, 7));
	}

	@Test
	public void levelsToSixTenthsShowNothingAndFullLevelFillsAllBubbles() throws Exception {
		roar = open(9);
		game.get().findViewById(R.id.start_butt).performClick();
		hear(0.6);
		assertEquals("0", text(R.id.db_value));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// A level of 0.6 leaves even the first bubble unpopped.
		assertEquals(R.drawable.roar_bubble, bubble(0));
		hear(1.0);
		assertEquals("100", text(R.id.db_value));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// A full level pops bubble 15, so the row holds at least sixteen bubbles.
		assertEquals(R.drawable.roar_bubble_pop, bubble(15));
	}

	@Test
	public void roundEndsOnlyAfterTenSecondsAndLeavingKeepsTheLoudestAsThreshold() throws Exception {
		roar = open(9);
		game.get().findViewById(R.id.start_butt).performClick();
		// Computed the same way hear() computes its sample, so it equals the loudest sample heard.
		int loudest = (int) (1.5 * roar.frameReader.getThreshold());
		hear(1.5);
		assertEquals("100", text(R.id.db_value));
		// Without rewinding startTime, 10 s of looper time does not end the round.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(text(R.id.start_butt).startsWith(game.get().getString(R.string.detecting)));

		game.pause().stop().destroy();
		// Nulling game keeps closeGame from destroying the activity a second time.
		game = null;
		ShadowLooper.idleMainLooper();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// After the screen is destroyed, the loudest sample becomes machineMaxAudioVolume.
		assertEquals(loudest, com.ws.up.frame.CoreData.getInstance().uiConfig.machineMaxAudioVolume);
	}
}
