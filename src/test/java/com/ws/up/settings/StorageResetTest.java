/*
 * Makes Application.onCreate fail on purpose by shadowing TelephonyManager so that listen throws
 * SecurityException while denied is set, with call detection switched on. The first test fails
 * three starts in a row: initAppFailedTimes in the default preferences counts 1, 2, 3, the storage
 * file survives the first two failures, and it is gone after the third, with storage.bk holding
 * the bytes saved beforehand; a following start that is not denied reaches status 3. The second
 * test shows that a good start between failures resets the count. denied is static, so each test
 * clears it in finally.
 */
package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ws.up.AppTest;
import com.ws.up.config.DBManager;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.app.SmartLightApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/** After three failed starts in a row the app resets its storage (backed up to storage.bk). */
public class StorageResetTest extends AppTest {

	/** A phone that refuses the app its call state (READ_PHONE_STATE denied): listening throws. */
	@Implements(TelephonyManager.class)
	public static class DeniedPhoneState extends ShadowTelephonyManager {
		/**
		 * Static, because the shadow instance is created by Robolectric and the test cannot reach
		 * it.
		 */
		static boolean denied;

		@Implementation
		@Override
		protected void listen(PhoneStateListener listener, int events) {
			// Unregistering with LISTEN_NONE is still allowed, so only asking for events throws.
			if (denied && events != PhoneStateListener.LISTEN_NONE) {
				throw new SecurityException("READ_PHONE_STATE denied");
			}
			super.listen(listener, events);
		}
	}

	@Test
	@Config(shadows = DeniedPhoneState.class)
	public void threeFailedStartsResetTheStorage() throws Exception {
		SmartLightApplication app = (SmartLightApplication) RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		String dir = app.getDir("CoreData", 0).getAbsolutePath();
		// The path joins the directory and "storage" with File.pathSeparator, which gives a file
		// beside app_CoreData rather than inside it.
		File storage = new File(dir + File.pathSeparator + "storage");
		// A save first gives the storage file content, so the backup can be compared with it.
		new DBManager().save();
		byte[] saved = Files.readAllBytes(storage.toPath());
		assertTrue(saved.length > 0);

		// Call detection is switched on so that the start asks for call state and hits the denied
		// listen.
		CoreData.getInstance().uiConfig.enableCallDetect = true;
		DeniedPhoneState.denied = true;
		try {
			for (int start = 1; start <= 3; start++) {
				try {
					app.onCreate();
					fail("the start should fail");
				} catch (SecurityException expected) {
				}
				// After start n, the counter reads n.
				assertEquals(start, prefs.getInt("initAppFailedTimes", 0));
				// The storage file is still there after failures 1 and 2, and only the third
				// removes it.
				assertEquals(start < 3, storage.exists());
			}
		} finally {
			DeniedPhoneState.denied = false;
		}
		// storage.bk must hold exactly what was saved before the failures.
		assertEquals(new String(saved, "UTF-8"), new String(Files.readAllBytes(new File(dir + File.pathSeparator + "storage.bk").toPath()), "UTF-8"));

		// With denied cleared, the next start succeeds on the reset storage.
		app.onCreate();
		assertEquals(3, CoreData.getInstance().getStatus());
	}

	@Test
	@Config(shadows = DeniedPhoneState.class)
	public void aGoodStartBetweenFailedOnesKeepsTheStorage() throws Exception {
		SmartLightApplication app = (SmartLightApplication) RuntimeEnvironment.getApplication();
		File storage = new File(app.getDir("CoreData", 0).getAbsolutePath() + File.pathSeparator + "storage");
		new DBManager().save();
		try {
			// failed, failed, good, failed: the last failure is the first in a row
			for (boolean fails : new boolean[] { true, true, false, true }) {
				// Call detection is switched on again before every start.
				CoreData.getInstance().uiConfig.enableCallDetect = true;
				DeniedPhoneState.denied = fails;
				try {
					app.onCreate();
					assertFalse(fails);
				} catch (SecurityException expected) {
					assertTrue(fails);
				}
			}
		} finally {
			DeniedPhoneState.denied = false;
		}
		// Fail, fail, good, fail ends with a count of 1, and with fewer than three failures in a
		// row the storage is kept.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("initAppFailedTimes", 0));
		assertTrue(storage.exists());
	}
}
