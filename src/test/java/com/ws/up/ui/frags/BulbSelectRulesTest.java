package com.ws.up.ui.frags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.SlaveName;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the row controls rest on: the rename length limits, a bulb that refuses or does not answer. */
public class BulbSelectRulesTest extends BulbSelectTestBase {

	private void rename(StandInBulb bulb, String name) {
		row(bulb).findViewById(R.id.rename).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static long names(StandInBulb bulb) {
		return bulb.requests().stream().filter(r -> r.cmd == 6 && r.flag == 5).count();
	}

	@Test
	public void renameTakesOneToFifteenUtf8Bytes() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:40:01", "Bulb 41");
		// Empty, 16 ASCII bytes, and 8 two-byte letters (16 bytes) are refused with the tip.
		for (String name : new String[] { "", "ABCDEFGHIJKLMNOP", "ÄÖÜÄÖÜÄÖ" }) {
			ShadowToast.reset();
			rename(bulb, name);
			assertTrue(StandInBulb.waitFor(() -> ShadowToast.showedToast("The name must be 1 to 15 bytes long"), 1000));
		}
		StandInBulb.waitFor(() -> false, 1500);
		assertEquals(0, names(bulb));
		assertEquals("Bulb 41", bulb.name());

		// Seven two-byte letters and one ASCII letter make 15 bytes: taken.
		rename(bulb, "ÄÖÜÄÖÜÄx");
		assertNotNull(bulb.await(6, 5, 8000));
		assertEquals("ÄÖÜÄÖÜÄx", bulb.name());
	}

	/** A name read back (SlaveName.decodeFrom) takes the length it came with, whatever name the reader held. */
	@Test
	public void nameDecodesWithTheLengthItCameWith() {
		byte[] wire = new byte[17], again = new byte[17];
		assertEquals(8, new SlaveName("Kitchen").encodeTo(wire, 0));
		SlaveName back = new SlaveName("Hall");
		assertEquals(8, back.decodeFrom(wire, 0));
		back.encodeTo(again, 0);
		assertArrayEquals(wire, again);
	}

	@Test
	public void lockIconStaysWhenBulbRefusesOrDoesNotAnswer() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:40:02", "Bulb 42");
		View row = row(bulb);
		row.findViewById(R.id.expand).performClick();

		bulb.answerWithError(1);
		row.findViewById(R.id.lock).performClick();
		assertNotNull(bulb.await(14, 0, 8000));
		StandInBulb.waitFor(() -> false, 3500);
		assertEquals(R.drawable.icon_lock_off, BulbSelectScreenTest.icon(row, R.id.lock));

		// The bulb locks but its answer is lost: the icon follows the answer, not the request.
		bulb.answerWithError(-1);
		bulb.setAnswering(false);
		row.findViewById(R.id.lock).performClick();
		assertNotNull(bulb.await(14, 0, 8000));
		StandInBulb.waitFor(() -> false, 3500);
		assertTrue(bulb.isLocked());
		assertEquals(R.drawable.icon_lock_off, BulbSelectScreenTest.icon(row, R.id.lock));
	}

	@Test
	public void resetRefusedWhileLockHoldsSendsShowsFailure() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:40:03", "Bulb 43");
		View row = row(bulb);
		row.findViewById(R.id.expand).performClick();
		row.findViewById(R.id.lock).performClick();
		assertNotNull(bulb.await(14, 0, 8000));
		// A lock request holds the bulb's other sends for 3 s: a reset now is not sent.
		row.findViewById(R.id.reset).performClick();
		assertTrue(StandInBulb.waitFor(() -> ShadowToast.showedToast("Reset Bulb 43 Failed"), 10000));
		StandInBulb.waitFor(() -> false, 2000);
		assertEquals(0, bulb.resets());
	}
}
