package com.ws.up.colour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ws.up.AppTest;
import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What the colour tests share: a stand-in bulb in group 0 and the screens a user opens, closed after each test. */
public abstract class ColourScreens extends AppTest {

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void noBulbsAround() {
		StandInBulb.clear();
		// Bulbs of earlier tests (CoreData lives on in the sandbox) leave group 0, as "disconnect all" does.
		CoreData.getDefaultGroup().clearAll();
	}

	/** Leaves every screen the test opened, as the user does (the Colour tab's bubbles are static views). */
	@After
	public void leaveScreens() {
		Collections.reverse(opened);
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A bulb in range that the bulb-select screen's scan finds (its ScanIntervalTask runs startScan(600) every
	 * second; here until the app has a link for the bulb): the app connects it and puts it in group 0. The end of
	 * the scan that found it resets that new link (BleManager.preCheckDevices); then group 0 is connected again as
	 * the bulb-select screen's buttons do (Group.startDevices). Waits out the 3 s the role request holds sends back.
	 */
	protected static StandInBulb bulbInGroup0(String address) {
		final StandInBulb bulb = StandInBulb.inRange(address, "Lamp");
		final CommAddr addr = new CommAddr(bulb.address());
		final long[] lastScan = { 0 };
		assertTrue(StandInBulb.waitFor(() -> {
			CommChannel c = CoreData.getInstance().connManager.getConnection(addr);
			if (c == null && System.currentTimeMillis() >= lastScan[0] + 1000) {
				lastScan[0] = System.currentTimeMillis();
				CoreData.getInstance().connManager.startScan(600);
			}
			return c != null && c.getState() == 4;
		}, 15000));
		assertEquals(1, CoreData.getDefaultGroup().getItemCount());
		run(Math.max(0, lastScan[0] + 1000 - System.currentTimeMillis()));
		if (CoreData.getInstance().connManager.getConnection(addr).getState() != 4)
			CoreData.getDefaultGroup().startDevices();
		assertTrue(StandInBulb.waitFor(() -> CoreData.getInstance().connManager.getConnection(addr).getState() == 4, 8000));
		assertNotNull(bulb.await(0, -1, 8000));
		while (bulb.await(0, -1, 500) != null) { }
		run(3100);
		assertEquals(4, CoreData.getInstance().connManager.getConnection(addr).getState());
		return bulb;
	}

	protected MainActivity colourTab() {
		return show(Robolectric.buildActivity(MainActivity.class));
	}

	/** The screen the last click started: ContainerActivity with this fragment_id. */
	protected static Intent started(Activity from, int fragmentId) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(fragmentId, intent.getIntExtra("fragment_id", -1));
		return intent;
	}

	/** Opens the screen the last click started. */
	protected ContainerActivity opened(Activity from, int fragmentId) {
		return show(Robolectric.buildActivity(ContainerActivity.class, started(from, fragmentId)));
	}

	protected ContainerActivity screen(int fragmentId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
				.putExtra("fragment_id", fragmentId);
		return show(Robolectric.buildActivity(ContainerActivity.class, intent));
	}

	protected <T extends Activity> T show(ActivityController<T> c) {
		opened.add(c);
		T a = c.setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	protected ActivityController<?> controllerOf(Activity a) {
		for (ActivityController<?> c : opened)
			if (c.get() == a) return c;
		return null;
	}

	/** R, G, B of a colour command's first node (flag 3: kind, count, 7-byte nodes). */
	protected static String rgb(StandInBulb.Request r) {
		return (r.payload[4] & 0xFF) + "," + (r.payload[5] & 0xFF) + "," + (r.payload[6] & 0xFF);
	}

	/** The white bytes (5 and 6) of a colour command's first node. */
	protected static String whites(StandInBulb.Request r) {
		return (r.payload[7] & 0xFF) + "," + (r.payload[8] & 0xFF);
	}

	/** Lets the phone run until the bulb has received, after the first `since` requests, a colour command whose
	 *  first node has no colour (R, G, B 0) and these white bytes. */
	protected static boolean receivedWhites(final StandInBulb bulb, final String whites, final int since) {
		return StandInBulb.waitFor(() -> {
			List<StandInBulb.Request> all = bulb.requests();
			for (StandInBulb.Request r : all.subList(Math.min(since, all.size()), all.size()))
				if (r.cmd == 6 && r.flag == 3 && "0,0,0".equals(rgb(r)) && whites.equals(whites(r))) return true;
			return false;
		}, 5000);
	}

	/** Lets the phone run until the bulb has received a colour command whose first node is this R,G,B. */
	protected static boolean received(StandInBulb bulb, String rgb) {
		return received(bulb, rgb, 0);
	}

	/** The same, counting only requests after the first `since` ones. */
	protected static boolean received(final StandInBulb bulb, final String rgb, final int since) {
		return StandInBulb.waitFor(() -> {
			List<StandInBulb.Request> all = bulb.requests();
			for (StandInBulb.Request r : all.subList(Math.min(since, all.size()), all.size()))
				if (r.cmd == 6 && r.flag == 3 && rgb.equals(rgb(r))) return true;
			return false;
		}, 5000);
	}

	/** Lets the phone run until the bulb has received no colour command for 1.5 s. */
	protected static void quiet(StandInBulb bulb) {
		while (bulb.await(6, 3, 1500) != null) { }
	}

	/** Runs the phone (main looper, clock, scheduler threads) for ms. */
	protected static void run(long ms) {
		StandInBulb.waitFor(() -> false, ms);
	}
}
