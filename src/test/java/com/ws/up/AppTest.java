package com.ws.up;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.bulb.ShadowBulbAdapter;
import com.ws.up.bulb.ShadowBulbGatt;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.frame.CoreData;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: the app runs on Robolectric from its manifest. The phone's Bluetooth LE radio
 * reaches the stand-in bulbs (stubs/com/ws/up/bulb) that a test puts in range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowBulbAdapter.class, ShadowBulbGatt.class })
public abstract class AppTest {

	/** The app's onTerminate ends the process; the test run skips it so the JVM lives on. */
	@After
	public void keepJvmAlive() {
		RuntimeEnvironment.application = null;
	}

	/** The bulb comes in range and the app finds it (it joins group 0); its first forced request holds sends 3 s. */
	protected static StandInBulb bulbOnline(String address) {
		StandInBulb bulb = StandInBulb.inRange(address, "Bulb");
		CoreData.getInstance().connManager.startScan(600);
		CommAddr addr = new CommAddr(address);
		assertTrue(StandInBulb.waitFor(() -> {
			CommChannel c = CoreData.getInstance().connManager.getConnection(addr);
			return c != null && c.getState() == 4;
		}, 15000));
		assertNotNull(bulb.await(0, -1, 10000));
		StandInBulb.waitFor(() -> false, 3200);
		return bulb;
	}
}
