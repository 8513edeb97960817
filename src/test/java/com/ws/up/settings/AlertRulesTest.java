package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.ws.up.AppTest;
import com.ws.up.base.services.DoNotDisturbDetector;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.config.SysConfig;
import com.ws.up.frame.CoreData;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the call and SMS alerts rest on: their settings, the do-not-disturb window, the SMS throttle. */
public class AlertRulesTest extends AppTest {

	private CoreData core;

	@Before
	public void emptyAir() {
		StandInBulb.clear();
		core = CoreData.getInstance();
		core.taskManager.doNotDisturb.setEnabled(false);
	}

	@After
	public void leave() {
		core.taskManager.doNotDisturb.restore(AlertCallSmsTest.DEFAULT_WINDOW);
		core.taskManager.doNotDisturb.setEnabled(SysConfig.enableUpload);
		core.uiConfig.enableCallDetect = true;
		core.uiConfig.enableSmsDetect = true;
		Screens.leaveFront();
	}

	/** Each alert has its own setting; outside the allowed hours nothing happens; SMS alerts come at most once in 3 s. */
	@Test
	public void alertsAreGatedBySettingAllowedHoursAndSmsThrottle() throws Exception {
		StandInBulb bulb = AlertCallSmsTest.bulbInGroup0("C0:FF:EE:00:08:03");

		core.uiConfig.enableCallDetect = false;
		shadowOf(AlertCallSmsTest.phone()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		core.uiConfig.enableSmsDetect = false;
		StandInBulb.waitFor(() -> false, 3100);
		AlertCallSmsTest.sms();
		assertNull(bulb.await(6, 0, 1500));
		shadowOf(AlertCallSmsTest.phone()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		core.uiConfig.enableCallDetect = true;
		core.uiConfig.enableSmsDetect = true;

		core.taskManager.doNotDisturb.restore(AlertCallSmsTest.window(60, 120));
		core.taskManager.doNotDisturb.setEnabled(true);
		shadowOf(AlertCallSmsTest.phone()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		AlertCallSmsTest.sms();
		assertNull(bulb.await(6, 0, 1500));
		shadowOf(AlertCallSmsTest.phone()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);

		core.taskManager.doNotDisturb.restore(AlertCallSmsTest.window(-60, 60));
		StandInBulb.waitFor(() -> false, 3100);
		AlertCallSmsTest.sms();
		assertEquals(Arrays.asList(true), AlertCallSmsTest.powers(bulb, null, 1, 2000));
		AlertCallSmsTest.sms();
		assertEquals(Arrays.asList(false, true, false, true, false, true), AlertCallSmsTest.powers(bulb, true, 12, 6000));
	}

	/** The allowed window (isInQuietHours true = alerts allowed): inside it, or with the detector off, alerts pass. */
	@Test
	public void doNotDisturbWindow() {
		DoNotDisturbDetector dnd = new DoNotDisturbDetector(true);
		dnd.restore(AlertCallSmsTest.window(-60, 60));
		assertTrue(dnd.isInQuietHours());
		dnd.restore(AlertCallSmsTest.window(60, 120));
		assertFalse(dnd.isInQuietHours());
		dnd.restore(AlertCallSmsTest.window(-120, -60));
		assertFalse(dnd.isInQuietHours());
		dnd.setEnabled(false);
		assertTrue(dnd.isInQuietHours());
	}
}
