package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ws.up.AppTest;
import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.base.services.DoNotDisturbDetector;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.config.SysConfig;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Call and SMS light alerts: group 0's bulbs blink on a ringing call and toggle on an SMS, within the allowed hours;
 * and the rules they rest on: their settings, the do-not-disturb window, the SMS throttle.
 */
public class AlertCallSmsTest extends AppTest {

	private CoreData core;

	@Before
	public void emptyAir() {
		StandInBulb.clear();
		core = CoreData.getInstance();
		core.taskManager.doNotDisturb.setEnabled(false);
	}

	@After
	public void leave() {
		core.taskManager.doNotDisturb.restore(DEFAULT_WINDOW);
		core.taskManager.doNotDisturb.setEnabled(SysConfig.enableUpload);
		core.uiConfig.enableCallDetect = true;
		core.uiConfig.enableSmsDetect = true;
		Screens.leaveFront();
	}

	/** The detector's own window, 7:30 to 22:00, put back after each test. */
	static final Map DEFAULT_WINDOW = new HashMap();
	static {
		DEFAULT_WINDOW.put("startClock", Long.valueOf(new Date(0, 0, 0, 7, 30, 0).getTime()));
		DEFAULT_WINDOW.put("endClock", Long.valueOf(new Date(0, 0, 0, 22, 0, 0).getTime()));
	}

	/** A do-not-disturb map whose allowed window runs from `from` to `to` minutes after now (restore's keys). */
	static Map window(int from, int to) {
		Date now = new Date();
		Date clock = new Date(0, 0, 0, now.getHours(), now.getMinutes(), now.getSeconds());
		Map map = new HashMap();
		map.put("startClock", Long.valueOf(clock.getTime() + from * 60000L));
		map.put("endClock", Long.valueOf(clock.getTime() + to * 60000L));
		return map;
	}

	/** The main screen is up and the bulb is online in group 0, past the 3 s its first (FORCE) requests hold sends. */
	static StandInBulb bulbInGroup0(String mac) throws Exception {
		CoreData core = CoreData.getInstance();
		StandInBulb bulb = StandInBulb.inRange(mac, "Hall");
		Screens.settingsTab();
		core.connManager.startScan(600);
		CommAddr addr = new CommAddr(mac);
		UniId id = new UniId(0xFF00000000000000L | Long.parseLong(mac.replace(":", ""), 16));
		assertTrue(StandInBulb.waitFor(() -> {
			CommChannel c = core.connManager.getConnection(addr);
			return c != null && c.getState() == 4 && CoreData.getDefaultGroup().containsId(id);
		}, 60000)); // generous: a loaded machine may take long to link
		StandInBulb.waitFor(() -> false, 3500);
		while (bulb.await(6, 0, 10) != null) {
		}
		return bulb;
	}

	/**
	 * The power states (on = true) the bulb is switched through within ms, at most count of them; a
	 * request repeating the state before it (a resend on a slow reply) is not a new state.
	 */
	static List<Boolean> powers(StandInBulb bulb, Boolean last, int count, long ms) {
		List<Boolean> seen = new ArrayList<Boolean>();
		long end = System.currentTimeMillis() + ms;
		while (seen.size() < count && System.currentTimeMillis() < end) {
			StandInBulb.Request r = bulb.await(6, 0, end - System.currentTimeMillis());
			if (r != null && !Boolean.valueOf(r.payload[0] == 0).equals(last)) {
				last = Boolean.valueOf(r.payload[0] == 0);
				seen.add(last);
			}
		}
		return seen;
	}

	static TelephonyManager phone() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	static void sms() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Test
	public void ringingCallBlinksGroup0UntilTheCallEnds() throws Exception {
		StandInBulb bulb = bulbInGroup0("C0:FF:EE:00:08:01");
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertEquals(4, powers(bulb, null, 4, 12000).size());

		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		StandInBulb.waitFor(() -> false, 2000);
		assertTrue(bulb.isOn());
		while (bulb.await(6, 0, 10) != null) {
		}
		assertNull(bulb.await(6, 0, 1500));
	}

	@Test
	public void incomingSmsTogglesGroup0SixTimesAndEndsOn() throws Exception {
		StandInBulb bulb = bulbInGroup0("C0:FF:EE:00:08:02");
		sms();
		List<Boolean> toggles = powers(bulb, null, 7, 15000);
		assertEquals(Arrays.asList(true, false, true, false, true, false, true), toggles);
		assertTrue(bulb.isOn());
		assertNull(bulb.await(6, 0, 1200));
	}

	/** Each alert has its own setting; outside the allowed hours nothing happens; SMS alerts come at most once in 3 s. */
	@Test
	public void alertsAreGatedBySettingAllowedHoursAndSmsThrottle() throws Exception {
		StandInBulb bulb = bulbInGroup0("C0:FF:EE:00:08:03");

		core.uiConfig.enableCallDetect = false;
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		core.uiConfig.enableSmsDetect = false;
		StandInBulb.waitFor(() -> false, 3100);
		sms();
		assertNull(bulb.await(6, 0, 1500));
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		core.uiConfig.enableCallDetect = true;
		core.uiConfig.enableSmsDetect = true;

		core.taskManager.doNotDisturb.restore(window(60, 120));
		core.taskManager.doNotDisturb.setEnabled(true);
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		sms();
		assertNull(bulb.await(6, 0, 1500));
		shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);

		core.taskManager.doNotDisturb.restore(window(-60, 60));
		StandInBulb.waitFor(() -> false, 3100);
		sms();
		assertEquals(Arrays.asList(true), powers(bulb, null, 1, 2000));
		sms();
		assertEquals(Arrays.asList(false, true, false, true, false, true), powers(bulb, true, 12, 6000));
	}

	/** The allowed window (isAlertAllowed true = alerts allowed): inside it, or with the detector off, alerts pass. */
	@Test
	public void doNotDisturbWindow() {
		DoNotDisturbDetector dnd = new DoNotDisturbDetector(true);
		dnd.restore(window(-60, 60));
		assertTrue(dnd.isAlertAllowed());
		dnd.restore(window(60, 120));
		assertFalse(dnd.isAlertAllowed());
		dnd.restore(window(-120, -60));
		assertFalse(dnd.isAlertAllowed());
		dnd.setEnabled(false);
		assertTrue(dnd.isAlertAllowed());
	}
}
