package com.ws.up.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.view.SimpleColorPicker;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 2, colour draw (fragment 7): the wheel, the brightness bar and the 14 preset blocks. */
public class ColourDrawTest extends ColourScreens {

	private static SimpleColorPicker picker(ContainerActivity screen) {
		return (SimpleColorPicker) ((ViewGroup) screen.findViewById(R.id.color_draw_picker)).getChildAt(0);
	}

	/** One touch event on v at (x, y) in v's own coordinates. */
	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void wheelBarAndBlocksSendTheColourWhichIsKeptForNextTime() {
		MainActivity main = colourTab();
		StandInBulb bulb = bulbInGroup0("C0:20:00:00:00:01");
		main.findViewById(R.id.adj_color_lay).performClick();
		ContainerActivity screen = opened(main, 7);
		quiet(bulb);

		// Preset block 8 is hue 7/14 = 180 degrees.
		screen.findViewById(8).performClick();
		assertTrue(received(bulb, "0,255,255"));

		// A tap on the wheel right of its centre is hue 90 degrees, at full brightness.
		View wheel = screen.findViewById(R.id.outside_circle);
		float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f;
		touch(wheel, MotionEvent.ACTION_DOWN, cx + cx / 2, cy);
		touch(wheel, MotionEvent.ACTION_UP, cx + cx / 2, cy);
		run(300);
		assertEquals(90.0, picker(screen).getHue(), 0.5);
		assertTrue(received(bulb, "128,255,0"));

		// The bottom of the brightness bar is dark.
		View bar = screen.findViewById(R.id.seeker_lay);
		touch(bar, MotionEvent.ACTION_DOWN, 1, bar.getHeight() + 100);
		touch(bar, MotionEvent.ACTION_UP, 1, bar.getHeight() + 100);
		assertEquals(0.0, picker(screen).getBrightness(), 0.0);
		assertTrue(received(bulb, "0,0,0"));

		// Leaving keeps the colour; coming back sets the picker and the bulb to it.
		screen.findViewById(4).performClick(); // hue 3/14
		controllerOf(screen).pause();
		assertEquals(3 / 14d, CoreData.getInstance().uiConfig.lastRGB.hue(), 1e-9);
		quiet(bulb);
		int before = bulb.requests().size();
		controllerOf(screen).resume();
		assertTrue(received(bulb, "182,255,0", before)); // HSV(77.1 deg, 1, 1)
		assertEquals(360 * 3 / 14d, picker(screen).getHue(), 1e-9);
	}

	@Test
	public void theWheelModeShowsTheIndicatorAtTheChosenHue() {
		MainActivity main = colourTab();
		main.findViewById(R.id.adj_color_lay).performClick();
		ContainerActivity screen = opened(main, 7);
		screen.findViewById(8).performClick(); // hue 180 degrees: straight below the centre
		screen.findViewById(R.id.switch_mode).performClick();
		run(500);
		View wheel = screen.findViewById(R.id.outside_circle), indicator = screen.findViewById(R.id.select_circle);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		assertEquals(wheel.getX() + wheel.getWidth() / 2f, indicator.getX() + indicator.getWidth() / 2f, 1f);
		assertTrue(indicator.getY() + indicator.getHeight() / 2f > wheel.getY() + wheel.getHeight() / 2f + 1);
	}

	@Test
	public void aDragIsThrottledButTheReleaseAlwaysSends() {
		MainActivity main = colourTab();
		StandInBulb bulb = bulbInGroup0("C0:20:00:00:00:02");
		main.findViewById(R.id.adj_color_lay).performClick();
		ContainerActivity screen = opened(main, 7);
		quiet(bulb);
		int since = bulb.requests().size();

		// Within 120 ms: press right (hue 90), move to the bottom (180) and the left (270), release at the top (0).
		View wheel = screen.findViewById(R.id.outside_circle);
		float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f, r = cx / 2;
		touch(wheel, MotionEvent.ACTION_DOWN, cx + r, cy);
		touch(wheel, MotionEvent.ACTION_MOVE, cx, cy + r);
		touch(wheel, MotionEvent.ACTION_MOVE, cx - r, cy);
		touch(wheel, MotionEvent.ACTION_UP, cx, cy - r);
		assertTrue(received(bulb, "255,0,0", since));
		quiet(bulb);
		List<StandInBulb.Request> all = bulb.requests();
		for (StandInBulb.Request q : all.subList(since, all.size()))
			if (q.cmd == 6 && q.flag == 3)
				assertTrue(rgb(q), Arrays.asList("128,255,0", "255,0,0").contains(rgb(q)));
	}
}
