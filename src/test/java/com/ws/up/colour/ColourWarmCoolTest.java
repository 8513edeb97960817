package com.ws.up.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 4, the warm/cool dialog of the Colour tab: two sliders and five presets send warm ratio and brightness. */
public class ColourWarmCoolTest extends ColourScreens {

	/** A press and release at x on a slider bar. */
	private static void slide(View bar, float x) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, 1, 0);
			bar.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void slidersAndPresetsSendWhiteAndTheLastValuesAreKept() {
		MainActivity main = colourTab();
		StandInBulb bulb = bulbInGroup0("C0:40:00:00:00:01");
		main.findViewById(R.id.cool_warm_color_lay).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		run(300);

		// Moon is warm ratio 0.95 at full brightness: whites (0.1 * 86.85, 246.15) truncated.
		int since = bulb.requests().size();
		dialog.findViewById(R.id.light_moon_lay).performClick();
		assertTrue(receivedWhites(bulb, "8,246", since));

		// The warm slider to its right end (ratio 1), then the brightness slider to its left end (0).
		View warm = dialog.findViewById(R.id.light_warm_bar_img);
		slide(warm, warm.getWidth() + 50);
		assertTrue(receivedWhites(bulb, "0,255", since));
		slide(dialog.findViewById(R.id.light_bright_bar_img), -50);
		assertTrue(receivedWhites(bulb, "0,0", since));

		dialog.findViewById(R.id.light_exit).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1.0, CoreData.getInstance().uiConfig.lastWarmRatio, 0.0);
		assertEquals(0.0, CoreData.getInstance().uiConfig.lastCWBrt, 0.0);

		// Opened again, it starts from the kept values and sends them.
		int again = bulb.requests().size();
		main.findViewById(R.id.cool_warm_color_lay).performClick();
		assertTrue(dialog.isShowing());
		assertTrue(receivedWhites(bulb, "0,0", again));
	}
}
