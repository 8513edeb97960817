package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.view.SimpleSwitch;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Day/night (5): one row per connected bulb; its switch sends or deletes the wake (1) and sleep (2) timers. */
public class SceneDayNightTest extends SceneScreens {

	@Test
	public void switchSendsWakeAndSleepAndAPickedTimeIsSentAgain() {
		connectBulb("C0:FF:EE:00:05:07", "Bed");
		ActivityController<ContainerActivity> screen = open(5);
		final ListView rows = (ListView) screen.get().findViewById(R.id.lv_daynight);
		assertTrue(until(() -> rows.getChildCount() == 1, 15000));
		View row = rows.getChildAt(0);
		assertEquals("Bed", ((TextView) row.findViewById(R.id.tv_dev_name)).getText().toString());
		// A row with no timers yet shows 07:00 as its wake time.
		assertEquals("07:00", ((TextView) row.findViewById(R.id.tv_get_up_time)).getText().toString());
		final SimpleSwitch onOff = (SimpleSwitch) row.findViewById(R.id.ss_start_stop);
		assertEquals(3, onOff.getState());

		// on: wake then sleep timer, every day
		tap(onOff.findViewById(R.id.bg_on));
		// Waits for both timers to be on the bulb and for the switch to read on.
		assertTrue(until(() -> bulb.timers().size() == 2 && onOff.getState() == 1, 20000));
		StandInBulb.Timer wake = bulb.timers().get(1);
		// 0xFF as the repeat value is the every-day case.
		assertEquals(0xFF, wake.repeat);
		// Triggers are in seconds, so the millisecond value is divided by 1000, with 2 s of slack;
		// 7 * 3600 is 07:00, and 21 * 3600 below is 21:00.
		assertEquals(TimerController.nextTriggerMillis(7 * 3600) / 1000, wake.trigger, 2);
		assertEquals(TimerController.nextTriggerMillis(21 * 3600) / 1000, bulb.timers().get(2).trigger, 2);

		// a new wake time on an active row: both timers are deleted and sent again
		int sent = bulb.requests().size();
		rows.getChildAt(0).findViewById(R.id.tv_get_up_time).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		picker.setCurrentHour(6);
		picker.setCurrentMinute(45);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(timerRequest(2, sent, 15000));
		// Compared in whole minutes (seconds / 60 against millis / 60000); 6 * 3600 + 45 * 60 is
		// 24300 s, which is 06:45.
		assertTrue(until(() -> bulb.timers().size() == 2
				&& bulb.timers().get(1).trigger / 60 == TimerController.nextTriggerMillis(6 * 3600 + 45 * 60) / 60000, 25000));
		assertTrue(until(() -> "06:45".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_get_up_time)).getText().toString()), 5000));

		// off: both deleted
		final SimpleSwitch again = (SimpleSwitch) rows.getChildAt(0).findViewById(R.id.ss_start_stop);
		// The row's switch is looked up again after the change and awaited until it reads on
		// before it is tapped.
		assertTrue(until(() -> again.getState() == 1, 10000));
		tap(again.findViewById(R.id.bg_on));
		assertTrue(until(() -> bulb.timers().isEmpty() && again.getState() == 3, 20000));
	}

	/** A countdown keeps its own id beside the wake and sleep timers of its bulb: deleting it leaves those two. */
	@Test
	public void countdownAndWakeSleepAreThreeTimersAndDeletingTheCountdownKeepsTheOtherTwo() {
		connectBulb("C0:FF:EE:00:05:08", "Desk");
		ActivityController<ContainerActivity> list = open(3);
		addCountdown(list, "Nap", "30", "Desk");
		final ListView countdowns = (ListView) list.get().findViewById(R.id.lv_countdown);
		// The countdown is the bulb's only timer before day/night is switched on.
		assertTrue(until(() -> countdowns.getChildCount() == 1 && bulb.timers().size() == 1, 15000));
		list.pause();

		ActivityController<ContainerActivity> screen = open(5);
		final ListView rows = (ListView) screen.get().findViewById(R.id.lv_daynight);
		assertTrue(until(() -> rows.getChildCount() == 1, 15000));
		final SimpleSwitch onOff = (SimpleSwitch) rows.getChildAt(0).findViewById(R.id.ss_start_stop);
		tap(onOff.findViewById(R.id.bg_on));
		assertTrue(until(() -> bulb.timers().size() == 3 && onOff.getState() == 1, 20000));
		screen.pause().stop().destroy();

		list.resume();
		assertTrue(until(() -> countdowns.getChildCount() == 1, 5000));
		int sent = bulb.requests().size();
		countdowns.getChildAt(0).findViewById(R.id.iv_del).performClick();
		assertNotNull(timerRequest(2, sent, 15000));
		assertTrue(until(() -> countdowns.getAdapter().getCount() == 0, 15000));
		// Exactly ids 1 and 2 remain, so the countdown held a third id and deleting it touched
		// neither of them.
		assertEquals(new TreeSet<Integer>(Arrays.asList(1, 2)), bulb.timers().keySet());
	}

	/** The screen is left at once, before its list is built in the background. */
	@Test
	public void leavingBeforeTheListIsBuiltIsAPlainPause() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class,
				new Intent().putExtra("fragment_id", 5)).create().start().resume().postResume();
		// No assertion: the test passes if pausing, stopping and destroying straight after
		// postResume throws nothing, without open's 300 ms wait that would let the list build.
		screen.pause().stop().destroy();
	}
}
