package com.ws.up.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ws.up.base.services.PhoneStateDetector;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/** What the settings tests share: the main screen on its Settings tab, and waiting on the app's threads. */
final class Screens {

	private Screens() {
	}

	/**
	 * Pauses and stops the screen an earlier test left in front, as a phone does when another
	 * screen comes up (the main screen's static bubbles are detached only on pause).
	 */
	static void leaveFront() {
		Activity front = CoreData.activity;
		if (front != null) {
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(front);
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(front);
		}
	}

	/**
	 * The app's singletons outlive each test's Application: the SMS receiver, registered once, is
	 * registered again in this test's app if it is not there (no start does that: it counts itself
	 * registered).
	 */
	static void smsReceiverInThisApp() throws Exception {
		Field field = PhoneStateDetector.class.getDeclaredField("smsReceiver");
		field.setAccessible(true);
		Object receiver = field.get(CoreData.getInstance().taskManager.phoneStateDetector);
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() == receiver) {
				return;
			}
		}
		Field registered = receiver.getClass().getDeclaredField("registered");
		registered.setAccessible(true);
		registered.set(receiver, Boolean.FALSE);
		CoreData.getInstance().taskManager.phoneStateDetector.setSmsListening(CoreData.getInstance().uiConfig.enableSmsDetect);
	}

	/** Starts the main screen and shows its Settings tab (page 3). */
	static MainActivity settingsTab() throws Exception {
		leaveFront();
		smsReceiverInThisApp();
		return toSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	static MainActivity toSettings(MainActivity main) {
		((ViewPager) main.findViewById(R.id.act_main_pager)).setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Runs the main looper until cond holds or ms pass; the app's background threads run meanwhile. */
	static boolean until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
