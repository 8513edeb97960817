/*
 * Tests the bulb-select screen as reached from the main tabs and as used directly. The first test
 * follows every entry point to the screen's intent, then opens that intent for real and drives
 * selection by tapping rows. The other two tests start from openWithBulb in the base class and
 * press the screen's commit buttons. After each button, idling the main looper lets the screen
 * finish. The checks then look at group 0 membership, the bulb's link and the toast count. icon is
 * also used by the row and rules tests.
 */
package com.ws.up.ui.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the bulb-select screen lists the bulbs, a row tap selects, the buttons commit group 0 and close it. */
public class BulbSelectScreenTest extends BulbSelectTestBase {

	/**
	 * Returns the resource id the row's ImageView drawable was created from, so tests compare
	 * against R.drawable constants instead of bitmaps.
	 */
	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tabsOpenScreenWhichListsSelectsAndConnects() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.llt_tab2).performClick();
		ShadowLooper.idleMainLooper();
		// The Colour, Interaction and Scene pages each open fragment 12.
		ViewPager pager = (ViewPager) main.findViewById(R.id.act_main_pager);
		assertEquals(3, pager.getChildCount());
		// Keeps the last started intent so the very screen the pages open can be opened below.
		Intent opened = null;
		for (int i = 0; i < 3; i++) {
			pager.getChildAt(i).findViewById(R.id.bulb_selection).performClick();
			opened = shadowOf(main).getNextStartedActivity();
			assertEquals(ContainerActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(12, opened.getIntExtra("fragment_id", 0));
		}

		// Unlike openWithBulb, the bulb comes into range before the screen opens. The wait needs
		// the row, a connection and a status dot in status colour 2, for up to 15 s.
		StandInBulb bulb = StandInBulb.inRange("AA:BB:CC:DD:20:01", "Bulb 21");
		open(opened);
		assertTrue(StandInBulb.waitFor(() -> row(bulb) != null && bulb.isConnected()
				&& ((TextView) row(bulb).findViewById(R.id.status_dot)).getCurrentTextColor()
						== BulbItem.STATUS_COLORS[2].packedArgb(), 15000));
		View row = row(bulb);
		assertEquals("Bulb 21", text(row, R.id.name));
		// Found while the screen was open, so not yet selected; a tap selects it, a second one drops it.
		assertEquals(R.drawable.bulb_off, icon(row, R.id.is_selected));
		row.performClick();
		assertEquals(R.drawable.bulb_on, icon(row, R.id.is_selected));
		row.performClick();
		assertEquals(R.drawable.bulb_off, icon(row, R.id.is_selected));
		// The third tap selects it again, so the commit below includes it.
		row.performClick();

		screen.findViewById(R.id.connect_selected).performClick();
		// Idling runs the commit and the finish posted by the click; connect_selected writes the
		// selection into group 0.
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		assertTrue(inGroup(0, bulb));
		assertTrue(StandInBulb.waitFor(() -> ShadowToast.showedToast("Connecting…"), 1000));
		assertTrue(bulb.isConnected());
	}

	@Test
	public void disconnectAllEmptiesGroupAndDropsLinks() {
		StandInBulb bulb = openWithBulb("AA:BB:CC:DD:20:02", "Bulb 22");
		ShadowToast.reset();
		screen.findViewById(R.id.disconnect_all).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		// disconnect_all empties the default group at once; the 300 ms wait then gives any late
		// toast time to show before the count is checked.
		assertEquals(0, CoreData.getDefaultGroup().getItemCount());
		StandInBulb.waitFor(() -> false, 300);
		assertEquals(0, ShadowToast.shownToastCount());
		// DisconnectTask drops the link of every bulb left out, 3 s after the click.
		assertTrue(StandInBulb.waitFor(() -> !bulb.isConnected(), 8000));
	}

	@Test
	public void connectAllSelectsEveryRowAndQuitKeepsSelectionWithoutToast() {
		// This bulb comes into range before openWithBulb opens the screen, so its row is awaited
		// separately.
		StandInBulb one = StandInBulb.inRange("AA:BB:CC:DD:20:03", "Bulb 23");
		StandInBulb two = openWithBulb("AA:BB:CC:DD:20:04", "Bulb 24");
		assertTrue(StandInBulb.waitFor(() -> row(one) != null, 10000));
		screen.findViewById(R.id.connect_all).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(inGroup(0, one));
		assertTrue(inGroup(0, two));
		assertTrue(StandInBulb.waitFor(() -> ShadowToast.showedToast("Connecting…"), 1000));

		// Reopened, both rows start selected (group 0); quit after dropping one keeps the other only.
		ShadowToast.reset();
		// Reopened, the rows start selected from group 0. Tapping one then drops it from the
		// selection.
		open(screenIntent());
		assertTrue(StandInBulb.waitFor(() -> row(one) != null && row(two) != null, 10000));
		assertEquals(R.drawable.bulb_on, icon(row(one), R.id.is_selected));
		row(one).performClick();
		// quit commits the current selection without a toast: the dropped bulb leaves group 0 and
		// the other stays.
		screen.findViewById(R.id.quit).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		assertFalse(inGroup(0, one));
		assertTrue(inGroup(0, two));
		StandInBulb.waitFor(() -> false, 300);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
