package com.ws.up;

import com.ws.up.bulb.ShadowBulbAdapter;
import com.ws.up.bulb.ShadowBulbGatt;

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
}
