package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.ws.up.AppTest;
import com.ws.up.base.comm.CommAddr;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Common steps of the scene tests: the app started with a stand-in bulb connected, scene screens opened as the app opens them. */
abstract class SceneScreens extends AppTest {

	StandInBulb bulb;

	@Before
	public void emptyAir() {
		StandInBulb.clear();
	}

	/** Starts the app, lets the bulb list scan, brings this bulb in range and waits until it is usable in the default group. */
	StandInBulb connectBulb(String address, String name) {
		StandInBulb.radioOn();
		Robolectric.buildActivity(MainActivity.class).setup();
		// CoreData outlives each test in this sandbox: start as a phone that knows no bulb and no timer.
		CoreData.getDefaultGroup().clearAll();
		CoreData.timerController.timers.clear();
		CoreData.timerController.dnTimers.clear();
		// The user opens the bulb list (it scans), waits for the bulb, and leaves the list. The app's clock stands
		// still while the list is built, so its first scan ends late: the bulb comes into range once the scans run
		// at their 1 s pace (as in the bulb-select and game tests); a loaded machine may take long to link.
		ActivityController<ContainerActivity> bulbList = open(12);
		until(() -> false, 1500);
		bulb = StandInBulb.inRange(address, name);
		final String addr = new CommAddr(address).toString();
		assertTrue("bulb not connected", until(() -> {
			try {
				return CoreData.getDefaultGroup().findItemByName(addr) != null;
			} catch (java.util.ConcurrentModificationException busy) {
				return false; // the app is changing the group right now
			}
		}, 60000));
		bulbList.pause().stop().destroy();
		// The connect's role request is a FORCE send: the app sends nothing else to the bulb for 3 s after it.
		until(() -> false, 3000);
		return bulb;
	}

	/** ContainerActivity with the screen of this FragmentFactory id, resumed. */
	static ActivityController<ContainerActivity> open(int fragmentId) {
		return open(new Intent().putExtra("fragment_id", fragmentId));
	}

	static ActivityController<ContainerActivity> open(Intent intent) {
		ActivityController<ContainerActivity> a = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		until(() -> false, 300); // its first frames
		return a;
	}

	/** The screen asked for a form for result: the screen pauses and the form opens. */
	static ActivityController<ContainerActivity> openForm(ActivityController<ContainerActivity> screen, IntentForResult req) {
		screen.pause();
		return open(req.intent);
	}

	/** The form has finished: its result goes back to the screen, which resumes. */
	static void backFromForm(ActivityController<ContainerActivity> screen, IntentForResult req,
			ActivityController<ContainerActivity> form) {
		assertTrue(form.get().isFinishing());
		form.pause();
		shadowOf(screen.get()).receiveResult(req.intent, shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
		screen.resume();
		form.stop().destroy();
		until(() -> true, 0);
	}

	/** Adds a countdown through the timer list's add button and the countdown form. */
	static void addCountdown(ActivityController<ContainerActivity> list, String name, String minutes, String bulbName) {
		list.get().findViewById(R.id.btn_add_timer_task).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult req = shadowOf(list.get()).getNextStartedActivityForResult();
		assertEquals(17, req.intent.getIntExtra("fragment_id", 0));
		ActivityController<ContainerActivity> form = openForm(list, req);
		((EditText) form.get().findViewById(R.id.edt_countdown_task_name)).setText(name);
		((EditText) form.get().findViewById(R.id.edt_minute)).setText(minutes);
		choose((Spinner) form.get().findViewById(R.id.sp_device_list), bulbName);
		form.get().findViewById(R.id.tv_add_op).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());
		backFromForm(list, req, form);
	}

	/** Chooses the spinner entry showing this text, as a user picks the bulb by its name. */
	static void choose(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
				spinner.setSelection(i);
				until(() -> false, 300); // the selection reaches the listener after the next layout
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	/** The grid's tile at this position, scrolled into view. */
	static View tile(final GridView grid, final int position) {
		grid.setSelection(position);
		assertTrue(until(() -> position >= grid.getFirstVisiblePosition() && position <= grid.getLastVisiblePosition(), 10000));
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** A finger tap on the view (down and up at one point). */
	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 4, 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 4, 4, 0));
		until(() -> true, 0);
	}

	/** Lets the app's threads and main looper run until cond holds. */
	static boolean until(BooleanSupplier cond, long ms) {
		return StandInBulb.waitFor(cond, ms);
	}

	/** Waits for a timer request (cmd 6, flag 1) with this op that arrives after index from; null if none. */
	StandInBulb.Request timerRequest(final int op, final int from, long ms) {
		final StandInBulb.Request[] got = new StandInBulb.Request[1];
		until(() -> {
			java.util.List<StandInBulb.Request> all = bulb.requests();
			for (int i = from; i < all.size(); i++) {
				StandInBulb.Request r = all.get(i);
				if (r.cmd == 6 && r.flag == 1 && r.op == op) {
					got[0] = r;
					return true;
				}
			}
			return false;
		}, ms);
		return got[0];
	}
}
