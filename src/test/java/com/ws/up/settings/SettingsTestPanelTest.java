/*
 * Checks the Settings tab's test panel against StandInBulb devices. set_spec sends a colour of
 * 255, 0, 0; set_last sends the same kind of request but records no colour; and send_le_msg sends
 * the typed hex text as a message id to each bulb in group 0, with one "Send succ!" toast per
 * bulb. emptyAir clears the StandInBulb registry before the test. toasts counts matching toasts by
 * reading ShadowToast's private text field, because only the shadow holds the shown text.
 */
package com.ws.up.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import com.ws.up.AppTest;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/** The Settings tab's test panel: red, the default colour and the typed hex text go to group 0's bulbs. */
public class SettingsTestPanelTest extends AppTest {

	@Before
	public void emptyAir() {
		StandInBulb.clear();
	}

	@After
	public void leave() {
		Screens.leaveFront();
	}

	/** How many of the toasts shown since the last reset read `text` (group 0 may hold bulbs of earlier tests too). */
	static int toasts(String text) {
		int n = 0;
		try {
			// The toast text is read from the shadow's private field through reflection.
			Field shown = ShadowToast.class.getDeclaredField("text");
			shown.setAccessible(true);
			for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				if (text.equals(shown.get(Shadow.extract(toast)))) {
					n++;
				}
			}
		} catch (ReflectiveOperationException e) {
			// A reflection failure fails the test instead of quietly counting zero.
			throw new AssertionError(e);
		}
		return n;
	}

	@Test
	public void panelSendsRedTheDefaultColourAndTheTypedHexWithAToastPerBulb() throws Exception {
		StandInBulb second = StandInBulb.inRange("C0:FF:EE:00:08:05", "Porch");
		StandInBulb bulb = AlertCallSmsTest.bulbInGroup0("C0:FF:EE:00:08:04");
		// Waits up to 30 s until group 0 contains the second bulb's UniId, so both bulbs are
		// members before any send.
		assertTrue(StandInBulb.waitFor(() -> CoreData.getDefaultGroup().containsId(new UniId(0xFF00C0FFEE000805L)), 30000));
		// A condition that never holds turns waitFor into a plain 3.5 s pause.
		StandInBulb.waitFor(() -> false, 3500);
		Activity main = CoreData.activity;

		main.findViewById(R.id.set_spec).performClick();
		// Waits up to 10 s for the bulb to receive a request matching the two arguments.
		assertNotNull(bulb.await(6, 0x80, 10000));
		// Entries 2 to 4 of the first recorded colour must be 255, 0, 0.
		assertArrayEquals(new int[] { 255, 0, 0 }, Arrays.copyOfRange(bulb.colours().get(0), 2, 5));

		main.findViewById(R.id.set_last).performClick();
		assertNotNull(bulb.await(6, 0x80, 10000));
		// The default-colour request records no colour at all.
		assertEquals(0, bulb.colours().size());

		// The reset makes the toast count below include only this send.
		ShadowToast.reset();
		((EditText) main.findViewById(R.id.le_send_text)).setText("A1B2");
		main.findViewById(R.id.send_le_msg).performClick();
		for (StandInBulb each : new StandInBulb[] { bulb, second }) {
			// The text "A1B2" must arrive as the hex sid 0xA1B2 with cmd 0 at both bulbs.
			assertTrue(StandInBulb.waitFor(() -> each.requests().stream().anyMatch(r -> r.sid == 0xA1B2 && r.cmd == 0), 5000));
		}
		// At least two toasts are required, not exactly two, because group 0 may still hold bulbs
		// from earlier tests.
		assertTrue(StandInBulb.waitFor(() -> toasts("Send succ!") >= 2, 8000));

		ShadowToast.reset();
		((EditText) main.findViewById(R.id.le_send_text)).setText("");
		main.findViewById(R.id.send_le_msg).performClick();
		// An empty text is still sent, and each bulb still produces a toast.
		assertTrue(StandInBulb.waitFor(() -> toasts("Send succ!") >= 2, 8000));
	}
}
