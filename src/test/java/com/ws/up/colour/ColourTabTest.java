package com.ws.up.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.view.LightAdjustDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 1, the Colour tab (MainActivity page 0). */
public class ColourTabTest extends ColourScreens {

	@Test
	public void bubblesAndSwitchesDriveTheBulbAndTheCountShows() {
		final MainActivity main = colourTab();
		StandInBulb bulb = bulbInGroup0("C0:10:00:00:00:01");
		// The tab is opened before the bulb joins group 0, so conn_num has to change afterwards;
		// it is given 10 s to read "1".
		assertTrue(StandInBulb.waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.conn_num)).getText().toString()), 10000));

		// Bubble i carries hue (i % 14) / 14: bubble 7 is cyan.
		ViewGroup bubbles = main.findViewById(R.id.bubble_ground);
		bubbles.getChildAt(7).performClick();
		// received scans the bulb's whole request log, for up to 5 s, for a command 6 with flag 3
		// whose first node is 0,255,255.
		assertTrue(received(bulb, "0,255,255"));

		main.findViewById(R.id.bulb_off).performClick();
		// Waits for a command 6 with flag 0 before the bulb's on state is read, so isOn is not
		// checked before the command lands.
		assertNotNull(bulb.await(6, 0, 10000));
		assertFalse(bulb.isOn());
		main.findViewById(R.id.bulb_on).performClick();
		assertNotNull(bulb.await(6, 0, 10000));
		assertTrue(bulb.isOn());
	}

	/** Bubble 7 (hue 0.5) is tinted cyan, the colour it sends; real drawing shows the tint. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bubbleSevenIsTintedCyan() {
		MainActivity main = colourTab();
		ImageView bubble = (ImageView) ((ViewGroup) main.findViewById(R.id.bubble_ground)).getChildAt(7);
		Bitmap image = ((BitmapDrawable) bubble.getDrawable()).getBitmap();
		// The centre pixel is sampled. Cyan means no red and equal green and blue, and green above
		// 128 makes a dark or grey pixel fail.
		int c = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
		assertEquals(0, Color.red(c));
		assertTrue(Color.green(c) > 128);
		assertEquals(Color.green(c), Color.blue(c));
	}

	@Test
	public void entriesOpenBulbSelectPhotoColourColourDrawAndWarmCool() {
		MainActivity main = colourTab();
		main.findViewById(R.id.bulb_selection).performClick();
		// started only checks the intent for fragment 12 without building that screen; opened
		// below also builds and shows it and records its controller, so leaveScreens closes it.
		assertNotNull(started(main, 12));
		main.findViewById(R.id.cam_pic_lay).performClick();
		assertNotNull(opened(main, 14));
		main.findViewById(R.id.adj_color_lay).performClick();
		assertNotNull(opened(main, 7));

		main.findViewById(R.id.cool_warm_color_lay).performClick();
		// The latest dialog is the one this click showed, and light_exit has to dismiss it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LightAdjustDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.light_exit).performClick();
		assertFalse(dialog.isShowing());
	}
}
