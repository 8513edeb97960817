/*
 * Exercises the shake game (fragment 1) with hand-made accelerometer events. In dance mode,
 * movement colours the bulb; after tapping img_shake_mini, a large enough jump vibrates the phone
 * and sends a new hue. An accelerometer is registered with the SensorManager before each test.
 * move() delivers one reading and sleeps 130 ms for the app's 120 ms gate. vibrator() reads the
 * shadow of the system vibrator to see whether and how long it vibrated.
 */
package com.ws.up.ui.frags.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.ImageView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

public class GameShakeDanceTest extends GameTest {

	/**
	 * The same Sensor is registered and set on every event, so listeners registered for it receive
	 * the readings.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void phoneHasAccelerometer() {
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	/** One accelerometer reading, then the time the app's 120 ms sample gate needs. */
	void move(float x, float y, float z) throws InterruptedException {
		// Events go to the listeners the app registered, with x, y and z in that order.
		shadowOf((SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
		Thread.sleep(130);
	}

	ShadowVibrator vibrator() {
		return shadowOf((Vibrator) game.get().getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void danceColoursTheBulbAndAShakeVibratesAndSendsANewHue() throws Exception {
		final StandInBulb bulb = selectedBulb();
		open(1);
		// the player dances on while a send is dropped because the bulb link is busy
		for (int i = 0; i < 15 && !StandInBulb.waitFor(() -> rgb(bulb).equals("[85, 255, 127]"), 1000); i++)
			move(2, 6, 3);
		// Readings of (2, 6, 3) are expected to produce this one colour.
		assertEquals("[85, 255, 127]", rgb(bulb));

		// Tapping the mini shake image switches to shake mode, and the centre image changes to
		// shake_main_pic.
		game.get().findViewById(R.id.img_shake_mini).performClick();
		ImageView centre = (ImageView) game.get().findViewById(R.id.center_image);
		assertEquals(R.drawable.shake_main_pic, shadowOf(centre.getDrawable()).getCreatedFromResId());
		move(0, 0, 9.8f);
		// z rises from 9.8 to 20, a change of 10.2, which is over the 6 needed.
		move(0, 0, 20f);
		assertTrue(vibrator().isVibrating());
		assertEquals(200, vibrator().getMilliseconds());
		// a random hue at full saturation and value; shaken again after the cooldown if the send was dropped
		for (int i = 0; i < 5 && !StandInBulb.waitFor(() -> !rgb(bulb).equals("[85, 255, 127]"), 3000); i++)
			move(0, 0, 20f);
		// A hue at full saturation and value always has one channel at 255 and one at 0.
		int[] n = bulb.colours().get(0);
		int max = Math.max(n[2], Math.max(n[3], n[4])), min = Math.min(n[2], Math.min(n[3], n[4]));
		assertEquals(rgb(bulb), 255, max);
		assertEquals(rgb(bulb), 0, min);
	}

	@Test
	public void shakesNeedAChangeOf6TheSampleGateAndTheCooldown() throws Exception {
		open(1);
		game.get().findViewById(R.id.img_shake_mini).performClick();
		move(0, 0, 9.8f);
		// From 9.8 to 15 is a change of 5.2, under 6, so nothing vibrates.
		move(0, 0, 15f);
		assertFalse(vibrator().isVibrating());

		// This event is sent without the 130 ms sleep, so the next one arrives inside the gate and
		// is dropped.
		shadowOf((SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, 9.8f }).build());
		move(0, 0, 20f);
		assertFalse("inside 120 ms of the last sample", vibrator().isVibrating());

		// 130 ms after the previous sample, the same jump is accepted and vibrates.
		move(0, 0, 20f);
		assertTrue(vibrator().isVibrating());
		((Vibrator) game.get().getSystemService(Context.VIBRATOR_SERVICE)).cancel();
		// 130 ms after the accepted shake, the cooldown is still running.
		move(0, 0, 20f);
		assertFalse("inside the 500 ms cooldown", vibrator().isVibrating());
		Thread.sleep(400);
		// The shake was at T. The rejected sample at T+130, its 130 ms sleep and the 400 ms wait
		// bring this sample to T+660, past the 500 ms cooldown.
		move(0, 0, 20f);
		assertTrue(vibrator().isVibrating());
	}

	/**
	 * Elements 2 to 4 of the first colour, or "" before any colour has arrived.
	 */
	static String rgb(StandInBulb bulb) {
		if (bulb.colours().isEmpty())
			return "";
		int[] n = bulb.colours().get(0);
		return Arrays.toString(new int[] { n[2], n[3], n[4] });
	}
}
