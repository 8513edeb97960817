package com.ws.up.ui.frags;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.up.AppTest;
import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.ui.activity.ContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The bulb-select screen (ContainerActivity, fragment id 12) with stand-in bulbs around it. */
abstract class BulbSelectTestBase extends AppTest {

	ContainerActivity screen;
	ListView list;
	private ActivityController<ContainerActivity> controller;

	@Before
	public void noBulbs() {
		StandInBulb.clear();
	}

	static Intent screenIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("fragment_id", 12);
	}

	/** Screens are left as the user leaves them: paused, stopped, destroyed (that ends their scan and reload tasks). */
	@After
	public void close() {
		if (controller != null) controller.pause().stop().destroy();
		controller = null;
	}

	void open(Intent intent) {
		close();
		controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		screen = controller.get();
		list = (ListView) screen.findViewById(R.id.bulb_list);
	}

	/** Puts a bulb in range, opens the screen and waits until the bulb is connected, listed online and past the
	 *  app's online sync (the role request, then the 3 s the app holds other sends after such a request). */
	StandInBulb openWithBulb(String address, String name) {
		// Bluetooth on, the screen's scans under way first: the app's clock stands still while the screen is built,
		// so its first scan ends late; the bulb comes into range once the scans run at their 1 s pace.
		StandInBulb.radioOn();
		open(screenIntent());
		StandInBulb.waitFor(() -> false, 1500);
		StandInBulb bulb = StandInBulb.inRange(address, name);
		assertTrue(StandInBulb.waitFor(() -> row(bulb) != null && bulb.isConnected()
				&& ((BulbItem) list.getItemAtPosition(list.getPositionForView(row(bulb)))).statusIndex == 2, 20000));
		assertNotNull(bulb.await(0, -1, 10000));
		// Held (channel state 4) and quiet for 3.5 s: no sync request in flight or holding the bulb's sends.
		while (true) {
			assertTrue(StandInBulb.waitFor(() -> held(bulb), 20000));
			final int seen = bulb.requests().size();
			if (!StandInBulb.waitFor(() -> bulb.requests().size() != seen || !held(bulb), 3500)) return bulb;
		}
	}

	static boolean held(StandInBulb bulb) {
		CommChannel channel = CoreData.getInstance().connManager.getConnection(new CommAddr(bulb.address()));
		return bulb.isConnected() && channel != null && channel.getState() == 4;
	}

	static UniId idOf(StandInBulb bulb) {
		return new UniId(Long.parseLong(bulb.address().replace(":", ""), 16) | 0xff00000000000000L);
	}

	/** The list row showing this bulb (scrolled into view), or null. */
	View row(StandInBulb bulb) {
		for (int p = 0; p < list.getCount(); p++) {
			BulbItem item = (BulbItem) list.getItemAtPosition(p);
			if (item == null || item.item.getUniId().getValue() != idOf(bulb).getValue()) continue;
			if (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition()) {
				list.setSelection(p);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			}
			return list.getChildAt(p - list.getFirstVisiblePosition());
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean inGroup(int group, StandInBulb bulb) {
		return CoreData.getInstance().groupManager.getGroup(group).containsId(idOf(bulb));
	}
}
