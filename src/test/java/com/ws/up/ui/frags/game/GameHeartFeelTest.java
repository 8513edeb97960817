/*
 * Plays the heart-rate game (fragment 11) under Robolectric. The tests feed synthetic NV21 camera
 * frames into the HeartRateCameraView, then check the button text, the fingertip hint, the result
 * dialog and the colours the bulb receives. start() presses the button, fires surfaceChanged on
 * the view's fake surface holder and reopens the last opened camera, so frame() has a Camera to
 * hand to onPreviewFrame. This means start() must run before frame() in every test. Each round is
 * ended by moving the fragment's startTime back and then idling the main looper past the time that
 * remains.
 */
package com.ws.up.ui.frags.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.utils.camera.HeartRateCameraView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class GameHeartFeelTest extends GameTest {

	/**
	 * The fragment that open() returns; the tests read its detecting flag and rewind its startTime
	 * directly.
	 */
	HeartFeelFragment heart;
	HeartRateCameraView view;
	Camera camera;

	/**
	 * A ClassCastException is thrown if the id names a view that is not a TextView.
	 */
	String text(int id) {
		return ((TextView) game.get().findViewById(id)).getText().toString();
	}

	/** Start pressed: the camera view's surface comes up (the app opens the camera, torch on) and frames can flow. */
	void start() {
		game.get().findViewById(R.id.start_butt).performClick();
		view = (HeartRateCameraView) ((FrameLayout) game.get().findViewById(R.id.camera_container)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Each registered callback gets the 320x240 size, which is the size frame() builds its
		// buffers for.
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
			cb.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 240);
		// The camera id the app last opened is reopened, so frames can be passed with a Camera and
		// its flash mode can be read back.
		camera = Camera.open(ShadowCamera.getLastOpenedCameraId());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
	}

	/** One 320x240 NV21 preview frame, all pixels of luma y; red (a lit fingertip) or grey. */
	void frame(double y, boolean red) {
		// NV21 has a full-size luma plane followed by a half-size interleaved chroma plane: 76800
		// + 38400 = 115200 bytes.
		byte[] d = new byte[320 * 240 * 3 / 2];
		// The double is truncated to int and then to byte. For 0..255, the low eight bits carry
		// the unsigned luma that NV21 expects; for example, 100 stays 100.
		Arrays.fill(d, 0, 320 * 240, (byte) (int) y);
		for (int i = 320 * 240; i < d.length; i += 2) {
			// In NV21 the first byte of each chroma pair is V. A value of 200 pushes the colour
			// toward red, while 128 leaves it neutral; the U byte after it stays at 128.
			d[i] = (byte) (red ? 200 : 128);
			d[i + 1] = (byte) 128;
		}
		view.onPreviewFrame(d, camera);
	}

	@Test
	public void fingertipFramesGiveBeatsRedPulsesAndTheBpmDialog() throws Exception {
		final StandInBulb bulb = selectedBulb();
		heart = open(11);
		start();
		assertEquals(game.get().getString(R.string.detecting), text(R.id.start_butt));
		// a pulse of 60 frames, about 10 ms a frame, until the reading is steady
		for (int i = 0; i < 2000 && heart.detecting; i++) {
			// Luma swings from 60 to 100 with a period of 60 frames. At roughly 10 ms a frame, one
			// cycle is about 0.6 s, near 100 beats a minute, but the test only requires a positive
			// count.
			frame(80 + 20 * Math.cos(2 * Math.PI * i / 60), true);
			Thread.sleep(10);
			// The main looper runs every tenth frame, so work posted to the UI thread is handled
			// during the loop and not only at its end.
			if (i % 10 == 0)
				ShadowLooper.idleMainLooper();
		}
		// A final idle delivers whatever the last frames posted, such as the result dialog.
		ShadowLooper.idleMainLooper();
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The pattern requires a first digit from 1 to 9, so a reading of 0 fails here.
		assertTrue(message, message.matches("My heart beats [1-9][0-9]* times a minute"));
		assertEquals(game.get().getString(R.string.start), text(R.id.start_butt));
		assertEquals(View.INVISIBLE, game.get().findViewById(R.id.print_finger_tip).getVisibility());
		// each beat: full red, then dark, each for half a beat
		assertTrue(StandInBulb.waitFor(() -> pulse(bulb).equals("[255, 0, 0][0, 0, 0]"), 15000));
	}

	@Test
	public void noFingerShowsTheHintAndTheRoundEndsAfter20Seconds() throws Exception {
		heart = open(11);
		start();
		// A grey frame at luma 80 with neutral chroma stands for no fingertip on the lens.
		frame(80, false);
		assertEquals(View.VISIBLE, game.get().findViewById(R.id.print_finger_tip).getVisibility());
		// the app's own toasts (its Bluetooth check) may come at any time: look among those shown since the press
		ShadowToast.reset();
		// Pressing during detection is expected to show the detecting text as a toast.
		game.get().findViewById(R.id.start_butt).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast(game.get().getString(R.string.detecting)));

		// With 15 s rewound plus 20 s of looper time, the round must still be running with no
		// dialog. The later rewind of 19.5 s is the one that reaches the end.
		heart.startTime -= 15000;
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertTrue(heart.detecting);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Pausing mid-round stops detection without a dialog and resets the button to start.
		game.pause();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(game.get().getString(R.string.start), text(R.id.start_butt));

		game.resume();
		// A fresh round needs the surface callbacks fired again and the camera reopened, which
		// start() does.
		start();
		// Rewinding 19.5 s and then idling crosses the 20 s end. With no fingertip frames in this
		// round, the reading is 0.
		heart.startTime -= 19500;
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals("My heart beats 0 times a minute",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A phone with no back-facing camera: Camera.open() finds none. */
	@Implements(Camera.class)
	public static class NoBackCamera {
		/**
		 * Only the no-argument open() is replaced, returning null; Camera.open(int) is left as it
		 * is.
		 */
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	@Test
	@Config(shadows = NoBackCamera.class)
	public void phoneWithoutBackCameraKeepsTheScreenAndEndsTheRound() {
		heart = open(11);
		// These are start()'s steps without reopening the camera or checking the torch, because no
		// camera was opened.
		game.get().findViewById(R.id.start_butt).performClick();
		view = (HeartRateCameraView) ((FrameLayout) game.get().findViewById(R.id.camera_container)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks())
			cb.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 240);
		// Even without a camera the round ends after the rewind, and the dialog reports 0.
		heart.startTime -= 19500;
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals("My heart beats 0 times a minute",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Joins elements 2 to 4 of every colour the bulb received. For example, a red command followed
	 * by an off command gives "[255, 0, 0][0, 0, 0]".
	 */
	static String pulse(StandInBulb bulb) {
		StringBuilder s = new StringBuilder();
		for (int[] n : bulb.colours())
			s.append(Arrays.toString(Arrays.copyOfRange(n, 2, 5)));
		return s.toString();
	}
}
