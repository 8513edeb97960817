package com.ws.up;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the app runs on Robolectric from its manifest. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The app's onTerminate ends the process; the test run skips it so the JVM lives on. */
	@After
	public void keepJvmAlive() {
		RuntimeEnvironment.application = null;
	}
}
