package com.ws.up.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.SlaveConfig;
import com.ws.up.ui.activity.ContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5, music lighting (fragment 15, opened through ContainerActivity with its id): the level bars and the
 * simple/advanced buttons send the music config to group 0; the bulb decodes its 11 bytes as SlaveConfig writes them.
 */
public class ColourMusicTest extends ColourScreens {

	/** A drag on a level bar that ends at x. */
	private static void drag(View bar, float x) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void levelBarsAndModeButtonsSendTheMusicConfig() {
		ContainerActivity screen = screen(15);
		StandInBulb bulb = bulbInGroup0("C0:50:00:00:00:01");

		View green = screen.findViewById(R.id.g_level), rate = screen.findViewById(R.id.rate_level);
		drag(green, green.getWidth() + 50);
		drag(rate, -50);
		ShadowToast.reset();
		screen.findViewById(R.id.advanced).performClick();
		assertNotNull(bulb.await(6, 0x81, 10000));
		assertEquals(1, bulb.musicField("lightMode"));     // advanced
		assertEquals(255, bulb.musicField("green"));       // its bar at the end
		assertEquals(0, bulb.musicField("rate"));          // its bar at the start
		assertEquals(127, bulb.musicField("sensitivity")); // untouched, half
		assertEquals(255, bulb.musicField("red"));         // untouched, full
		assertTrue(StandInBulb.waitFor(() -> ShadowToast.showedToast("Send succ!"), 5000));

		screen.findViewById(R.id.cust_lighting_butt).performClick();
		assertNotNull(bulb.await(6, 0x81, 10000));
		assertEquals(0, bulb.musicField("lightMode"));     // simple
	}

	/** A music config read back (SlaveConfig.decodeFrom) has the colour of its red, green and blue bytes. */
	@Test
	public void musicConfigDecodesToTheColourOfItsBytes() {
		SlaveConfig sent = new SlaveConfig();
		sent.red = (byte) 255;
		byte[] wire = new byte[11];
		sent.encodeTo(wire, 0);
		SlaveConfig back = new SlaveConfig();
		assertEquals(11, back.decodeFrom(wire, 0));
		assertEquals(0.0, back.color.hue(), 1e-9); // red, not magenta
	}
}
