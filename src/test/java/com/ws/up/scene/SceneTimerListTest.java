/*
 * Checks adding timers through the timer list (fragment 3). A countdown is added through the
 * shared helper and an alarm is filled in on its own form (fragment 18); each is checked in the
 * bulb's stored timer and in the list row. The alarm path runs through the add button, the kind
 * chooser dialog, the started form and submit with RESULT_OK. The result is then handed back to
 * the list, and the add reaches the bulb. The last test pauses the alarm form and lets its only
 * bulb leave. On resume, the device choice must be empty and submit must not finish the form.
 */
package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.ui.activity.ContainerActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** The timer list (3) with its countdown (17) and alarm (18) forms, against the stand-in bulb. */
public class SceneTimerListTest extends SceneScreens {

	@Test
	public void addedCountdownIsStoredOnTheBulbListedAndTicks() {
		connectBulb("C0:FF:EE:00:05:01", "Desk");
		ActivityController<ContainerActivity> list = open(3);

		int sent = bulb.requests().size();
		addCountdown(list, "Nap", "5", "Desk");
		assertNotNull(timerRequest(0, sent, 15000));
		final ListView rows = (ListView) list.get().findViewById(R.id.lv_countdown);
		assertTrue(until(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1, 15000));
		assertEquals(1, bulb.timers().size());
		StandInBulb.Timer stored = bulb.timers().values().iterator().next();
		// 5 minutes × 60 = 300 seconds from creation to trigger.
		assertEquals(300, stored.trigger - stored.created);
		assertEquals("Nap", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_countdown_task_name)).getText().toString());

		final TextView left = (TextView) rows.getChildAt(0).findViewById(R.id.tv_countdown_time);
		// The row shows remaining time as hours:minutes:seconds, so a 5-minute countdown read a
		// moment after adding begins with 00:04:.
		assertTrue(until(() -> left.getText().toString().startsWith("00:04:"), 4000));
		final String first = left.getText().toString();
		// Compares with the first text read, so the row must change within 4 s for the countdown
		// to count as running.
		assertTrue("countdown ticks", until(() -> !first.equals(left.getText().toString()), 4000));
	}

	@Test
	public void addedAlarmGoesToTheBulbWithItsDaysAndTime() {
		connectBulb("C0:FF:EE:00:05:02", "Hall");
		ActivityController<ContainerActivity> list = open(3);

		list.get().findViewById(R.id.btn_add_timer_task).performClick();
		// Item 0 of the chooser is the alarm kind, as the fragment id 18 checked next confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult req = shadowOf(list.get()).getNextStartedActivityForResult();
		assertEquals(18, req.intent.getIntExtra("fragment_id", 0));

		ActivityController<ContainerActivity> openedForm = openForm(list, req);
		ContainerActivity form = openedForm.get();
		((EditText) form.findViewById(R.id.edt_alarm_task_name)).setText("Wake");
		((EditText) form.findViewById(R.id.edt_hour)).setText("7");
		((EditText) form.findViewById(R.id.edt_minute)).setText("30");
		((EditText) form.findViewById(R.id.edt_second)).setText("0");
		// Picks the device by its shown name.
		choose((Spinner) form.findViewById(R.id.sp_device_list), "Hall");
		form.findViewById(R.id.tv_mon).performClick();
		form.findViewById(R.id.tv_fri).performClick();
		((CheckBox) form.findViewById(R.id.cb_reapeat_everyweek)).setChecked(true);
		// A selected weekday turns red and an unselected one stays black.
		assertEquals(Color.RED, ((TextView) form.findViewById(R.id.tv_mon)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) form.findViewById(R.id.tv_tue)).getCurrentTextColor());
		form.findViewById(R.id.tv_add_op).performClick();
		// The form reports RESULT_OK before it is taken back to the list.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		int sent = bulb.requests().size();
		backFromForm(list, req, openedForm);
		StandInBulb.Request add = timerRequest(0, sent, 15000);
		assertNotNull(add);
		final ListView rows = (ListView) list.get().findViewById(R.id.lv_countdown);
		assertTrue(until(() -> rows.getChildCount() == 1, 15000));
		StandInBulb.Timer stored = bulb.timers().values().iterator().next();
		// 0x91 has three bits set, matching the two days and the weekly-repeat box chosen above.
		assertEquals(0x91, stored.repeat);
		// The trigger is checked against the next 7:30:00 (7×3600 + 30×60 = 27000 s into the day),
		// in epoch seconds, within 2 s.
		assertEquals(TimerController.nextTriggerMillis(7 * 3600 + 30 * 60) / 1000, stored.trigger, 2);
		assertEquals("Wake", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_countdown_task_name)).getText().toString());
		// The row shows the same day colours as the form.
		assertEquals(Color.RED, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_fri)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_sat)).getCurrentTextColor());
	}

	/** Back in the alarm form after its only bulb went away: the bulb is no longer offered, and no alarm is given for it. */
	@Test
	public void alarmFormLeftWhileItsBulbWentAwayOffersItNoMore() {
		connectBulb("C0:FF:EE:00:05:20", "Hall");
		final CommAddr addr = new CommAddr("C0:FF:EE:00:05:20");
		// Linked means the bulb's channel exists and is in state 4; this is polled both before and
		// after the bulb leaves.
		final BooleanSupplier linked = () -> {
			CommChannel c = CoreData.getInstance().connManager.getConnection(addr);
			return c != null && c.getState() == 4;
		};
		assertTrue(until(linked, 15000));
		// The alarm form is opened directly, without going through the list.
		ActivityController<ContainerActivity> form = open(18);
		final Spinner bulbs = (Spinner) form.get().findViewById(R.id.sp_device_list);
		assertEquals(1, bulbs.getCount());
		// Paused first, so the bulb leaves while the form is in the background and the form only
		// sees it on resume.
		form.pause();
		bulb.leaveRange();
		assertTrue(until(() -> !linked.getAsBoolean(), 15000));
		form.resume();
		// Always false, so this just waits 300 ms for work the resume started.
		until(() -> false, 300);
		assertEquals(0, bulbs.getCount());
		((EditText) form.get().findViewById(R.id.edt_alarm_task_name)).setText("Wake");
		form.get().findViewById(R.id.tv_add_op).performClick();
		// With no device to choose, submit keeps the form open instead of finishing with an alarm.
		assertFalse(form.get().isFinishing());
	}
}
