/*
 * Tests the controls on a bulb's row in the bulb-select screen. Each test starts from openWithBulb
 * in the base class, which opens the screen with one connected, listed bulb. The test clicks a
 * control on that row, then waits through StandInBulb.waitFor or bulb.await for the request the
 * bulb receives. It then checks the bulb's state together with the screen's toasts, icons and
 * list. powers turns the bulb's request log into the ordered string of power bytes it was sent.
 */
package com.ws.up.ui.frags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: each control of a bulb's row reaches that bulb and the screen shows the result. */
public class BulbSelectRowTest extends BulbSelectTestBase {

	/** The power bytes the bulb received, in order. */
	static String powers(StandInBulb bulb) {
		// Only requests with command 6 and flag 0 count, and only the first payload byte of each,
		// so an on, off, on sequence reads "010".
		StringBuilder b = new StringBuilder();
		for (StandInBulb.Request r : bulb.requests()) if (r.cmd == 6 && r.flag == 0) b.append(r.payload[0]);
		return b.toString();
	}

	@Test
	public void locateSendsOnOffThenOn() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:30:01", "Bulb 31");
		row(bulb).findViewById(R.id.locate).performClick();
		assertTrue(StandInBulb.waitFor(() -> ShadowToast.showedToast("Locating…"), 1000));
		// On and off go out together, then on again once the off is answered (power byte: 0 on, 1 off).
		assertTrue(StandInBulb.waitFor(() -> powers(bulb).length() >= 3 && powers(bulb).matches("[01]*1[01]*0"), 8000));
		// The regex before this needs at least three bytes, a 1 with a 0 somewhere after it, and a
		// final 0; "010" passes and "01" does not. isOn then confirms the bulb ended switched on.
		assertTrue(bulb.isOn());
	}

	@Test
	public void renameReachesBulbAndList() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:30:02", "Bulb 32");
		row(bulb).findViewById(R.id.rename).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the EditText, reached through the shadow; it opens prefilled
		// with the bulb's current name.
		EditText input = (EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView();
		assertEquals("Bulb 32", input.getText().toString());
		input.setText("Kitchen");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandInBulb.waitFor(() -> !dialog.isShowing(), 1000);
		assertFalse(dialog.isShowing());
		// Waits up to 8 s for a command 6, flag 5 request, the kind the rules test counts as a
		// name request, before reading the bulb's stored name.
		assertNotNull(bulb.await(6, 5, 8000));
		assertEquals("Kitchen", bulb.name());
		// The list shows the bulb's name when it is built again (the screen reopened).
		open(screenIntent());
		assertTrue(StandInBulb.waitFor(() -> row(bulb) != null, 5000));
		assertEquals("Kitchen", text(row(bulb), R.id.name));
	}

	@Test
	public void resetReachesBulbWithSuccessToast() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:30:03", "Bulb 33");
		View row = row(bulb);
		// Reset, lock and delete sit on the expanded board, so the row is expanded before they are
		// clicked.
		row.findViewById(R.id.expand).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.expanded_board).getVisibility());
		row.findViewById(R.id.reset).performClick();
		// One toast when the reset starts and a second when it is done, each matched by its full
		// text.
		assertTrue(StandInBulb.waitFor(() -> ShadowToast.showedToast("Resetting… Bulb 33..."), 3000));
		assertTrue(StandInBulb.waitFor(() -> ShadowToast.showedToast("Reset Bulb 33 Done"), 10000));
		// Waits up to 8 s for the command 12 request, then requires exactly one reset counted by
		// the bulb.
		assertNotNull(bulb.await(12, -1, 8000));
		assertEquals(1, bulb.resets());
	}

	@Test
	public void lockReachesBulbAndIconFollowsAnswer() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:30:04", "Bulb 34");
		View row = row(bulb);
		row.findViewById(R.id.expand).performClick();
		// The lock starts off; payload 1 locks and 0 unlocks. The icon changes only after the
		// answer arrives, so it is polled rather than checked at once.
		assertEquals(R.drawable.icon_lock_off, BulbSelectScreenTest.icon(row, R.id.lock));
		row.findViewById(R.id.lock).performClick();
		StandInBulb.Request lock = bulb.await(14, 0, 8000);
		assertArrayEquals(new byte[] { 1 }, lock.payload);
		assertTrue(bulb.isLocked());
		assertTrue(StandInBulb.waitFor(() -> BulbSelectScreenTest.icon(row, R.id.lock) == R.drawable.icon_lock_on, 5000));

		// A second tap unlocks.
		StandInBulb.waitFor(() -> false, 3000);
		// The idle 3 s wait just before this lets the lock request's hold on the bulb's other
		// sends pass; otherwise this tap could be held like the reset in the rules test.
		row.findViewById(R.id.lock).performClick();
		assertArrayEquals(new byte[] { 0 }, bulb.await(14, 0, 8000).payload);
		assertTrue(StandInBulb.waitFor(() -> BulbSelectScreenTest.icon(row, R.id.lock) == R.drawable.icon_lock_off, 5000));
		assertFalse(bulb.isLocked());
	}

	@Test
	public void deleteDropsBulbFromIdManagerGroupsAndList() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:30:05", "Bulb 35");
		assertTrue(inGroup(0, bulb));
		View row = row(bulb);
		row.findViewById(R.id.expand).performClick();
		row.findViewById(R.id.delete).performClick();
		// Delete acts on the main thread without a wait: the id manager, group 0 and the adapter
		// are checked immediately after the click.
		assertNull(CoreData.getInstance().idManager.findDeviceById(idOf(bulb)));
		assertFalse(inGroup(0, bulb));
		// Every remaining item is checked, so any row that still carries the bulb's id fails the
		// test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BulbItem item = (BulbItem) list.getAdapter().getItem(i);
			assertFalse(item.item.getUniId().equals(idOf(bulb)));
		}
	}
}
