/*
 * Covers DBManager's storage. When the app goes to the background, an XML map of the settings is
 * written to the storage file, and it is read back when the screen returns. The tests also check a
 * direct save/restore round trip of settings, groups with their bulbs, timers, breath patterns and
 * the do-not-disturb window, check the first-launch flag, and check that a do-not-disturb switch
 * turned off stays off after a restore. inFront sets the single process that the ActivityManager
 * shadow reports, with foreground or cached importance, which is the only change between the two
 * stop paths in the background test. leave deletes the file and puts back every global the tests
 * change.
 */
package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.ws.up.AppTest;
import com.ws.up.config.DBManager;
import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.group.Group;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.view.SimpleSwitch;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Storage: everything is saved when the app goes to the background (status 6) and restored at the next start (status 1). */
public class StorageSaveRestoreTest extends AppTest {

	/** What this test saved is dropped, so the next test's app starts as at first start. */
	@After
	public void leave() throws Exception {
		Screens.leaveFront();
		// Deleting the file is what makes the next test's app start with nothing to restore.
		storageFile().delete();
		CoreData core = CoreData.getInstance();
		core.groupManager.removeGroup(5);
		CoreData.timerController.timers.remove(7L);
		core.uiConfig.customedBreaths.clear();
		core.uiConfig.enableSmsDetect = true;
		SysConfig.enableUpload = true;
		// The detector gets back the default window defined in AlertCallSmsTest.
		core.taskManager.doNotDisturb.restore(AlertCallSmsTest.DEFAULT_WINDOW);
		// The detector's enabled state is set from SysConfig.enableUpload, which was reset to true
		// just above.
		core.taskManager.doNotDisturb.setEnabled(SysConfig.enableUpload);
		SysConfig.enableAutoClearReconnLe = false;
	}

	/** The storage file of the app's DBManager (app_CoreData:storage, made when CoreData was). */
	static File storageFile() throws Exception {
		// The file is a private field of the DBManager instance held by CoreData.
		Field file = DBManager.class.getDeclaredField("storageFile");
		file.setAccessible(true);
		return (File) file.get(CoreData.getInstance().dbManager);
	}

	static void inFront(boolean front) {
		// A process entry for this package with pid 1 and no package list.
		RunningAppProcessInfo process = new RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		process.importance = front ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(process));
	}

	@Test
	public void goingToTheBackgroundSavesAndTheNextStartRestores() throws Exception {
		Screens.leaveFront();
		Screens.smsReceiverInThisApp();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		CoreData core = CoreData.getInstance();
		core.uiConfig.enableSmsDetect = false;
		core.groupManager.addGroup(new Group(5, "Bedroom"));

		// The process is marked as not in front before the stop, so the stop counts as going to
		// the background and leads to status 6.
		inFront(false);
		main.pause().stop();
		assertEquals(6, core.getStatus());
		String xml = new String(Files.readAllBytes(storageFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(xml.startsWith("<map>"));
		assertTrue(xml.contains("<string>uiConf</string>"));
		assertTrue(xml.contains("<string>Bedroom</string>"));

		// Both values are changed in memory after the save, so the assertions can only pass if the
		// restore really happens.
		core.uiConfig.enableSmsDetect = true;
		core.groupManager.removeGroup(5);
		inFront(true);
		// With the process back in front, restarting the screen brings back the saved state.
		main.start().resume();

		assertEquals(3, core.getStatus());
		assertFalse(core.uiConfig.enableSmsDetect);
		assertEquals("Bedroom", core.groupManager.getGroup(5).getGroupName());
	}

	/** Settings, groups with their bulbs, timers, patterns and the do-not-disturb window come back as saved. */
	@Test
	public void saveRestoreRoundTrip() throws Exception {
		CoreData core = CoreData.getInstance();
		SysConfig.enableAutoClearReconnLe = true;
		core.uiConfig.enableSmsDetect = false;
		core.uiConfig.lastWarmRatio = 0.8;
		Group bedroom = new Group(5, "Bedroom");
		// The group holds one bulb id, and the timer below points to the same id.
		bedroom.addItem(new GroupCtrlItem(new UniId(0x1234L)));
		core.groupManager.addGroup(bedroom);
		TimerController.TimerNode timer = new TimerController.TimerNode();
		timer.timerId = 7;
		timer.countdownSeconds = 600;
		// 0x1f is stored and read back unchanged; its bits are not interpreted here.
		timer.repeatMask = 0x1f;
		timer.devid = new UniId(0x1234L);
		CoreData.timerController.timers.put(7L, timer);
		StandardSlave.RGBCWContext.CustomedBreath sunset = new StandardSlave.RGBCWContext.CustomedBreath();
		sunset.name = "Sunset";
		// The node is built from five numbers, and its transTime is checked after the restore as
		// 2.
		sunset.nodes.add(new StandardSlave.RGBCWContext.CustomedBreath.NodeConf().setFrom(new double[] { 0.05, 1, 1, 2, 3 }));
		core.uiConfig.customedBreaths.add(sunset);
		Map window = new HashMap();
		window.put("isOn", Boolean.TRUE);
		// Built with the deprecated Date constructor at 08:00 (and 21:00 below) local time; the
		// final equality compares these exact millisecond values.
		window.put("startClock", Long.valueOf(new Date(0, 0, 0, 8, 0, 0).getTime()));
		window.put("endClock", Long.valueOf(new Date(0, 0, 0, 21, 0, 0).getTime()));
		core.taskManager.doNotDisturb.restore(window);

		// Save first, then overwrite every value, then restore, so each assertion shows the saved
		// value rather than one left in memory.
		core.dbManager.save();
		SysConfig.enableAutoClearReconnLe = false;
		core.uiConfig.enableSmsDetect = true;
		core.uiConfig.lastWarmRatio = 0.5;
		core.groupManager.removeGroup(5);
		CoreData.timerController.timers.clear();
		core.uiConfig.customedBreaths.clear();
		// The detector is switched off so that the restored isOn of true can be seen.
		core.taskManager.doNotDisturb.setEnabled(false);
		core.dbManager.restore();

		assertTrue(SysConfig.enableAutoClearReconnLe);
		assertFalse(core.uiConfig.enableSmsDetect);
		assertEquals(0.8, core.uiConfig.lastWarmRatio, 0);
		Group group = core.groupManager.getGroup(5);
		assertEquals("Bedroom", group.getGroupName());
		assertTrue(group.containsId(new UniId(0x1234L)));
		TimerController.TimerNode back = CoreData.timerController.timers.get(7L);
		assertEquals(600, back.countdownSeconds);
		assertEquals(0x1f, back.repeatMask);
		assertEquals(new UniId(0x1234L), back.devid);
		StandardSlave.RGBCWContext.CustomedBreath pattern =
				(StandardSlave.RGBCWContext.CustomedBreath) core.uiConfig.customedBreaths.getFirst();
		assertEquals("Sunset", pattern.name);
		assertEquals(2, pattern.nodes.getFirst().transTime, 0);
		Map saved = new HashMap();
		// Saving the detector into a fresh map yields its window in the same form it was given,
		// for a whole-map comparison.
		core.taskManager.doNotDisturb.save(saved);
		assertEquals(window, saved);
	}

	/** A start that restores what an earlier start saved (its version recorded) is not the first launch. */
	@Test
	public void aStartAfterASavedStartIsNotTheFirstLaunch() throws Exception {
		CoreData core = CoreData.getInstance();
		core.dbManager.save();
		core.dbManager.restore(); // a start: from here the version is recorded
		core.dbManager.save();
		core.dbManager.restore(); // the next start
		// After two save/restore pairs the version is on record, so this is not a first launch.
		assertFalse(SysConfig.isFirstLaunch());
	}

	/** Do-not-disturb switched off in Settings is off after a restart: in its row and in the detector. */
	@Test
	public void doNotDisturbSwitchedOffStaysOffAfterARestart() throws Exception {
		CoreData core = CoreData.getInstance();
		SimpleSwitch row = (SimpleSwitch) Screens.settingsTab().findViewById(R.id.should_do_not_disturb).findViewById(R.id.on_off);
		// The row starts in state 1, and one tap moves it to the off state, 3.
		assertEquals(1, row.getState());
		SettingsTabTest.tap(row);
		core.dbManager.save();

		// A restart: both start from their initial values, then storage is restored.
		SysConfig.enableUpload = true;
		// The detector is also set back to enabled, as at a fresh start, so only the restore can
		// turn it off.
		core.taskManager.doNotDisturb.setEnabled(true);
		core.dbManager.restore();
		row = (SimpleSwitch) Screens.settingsTab().findViewById(R.id.should_do_not_disturb).findViewById(R.id.on_off);
		assertEquals(3, row.getState());
		// Off, the detector lets alerts through outside its window too.
		core.taskManager.doNotDisturb.restore(AlertCallSmsTest.window(60, 120));
		// With the detector off, alerts are allowed even though a window is set.
		assertTrue(core.taskManager.doNotDisturb.isAlertAllowed());
	}
}
