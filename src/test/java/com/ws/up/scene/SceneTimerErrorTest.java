package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ws.up.dishi.R;
import com.ws.up.ui.activity.ContainerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the timer list shows when the bulb refuses a timer or does not answer. */
public class SceneTimerErrorTest extends SceneScreens {

	private static boolean toasted(int id) {
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(id));
	}

	@Test
	public void refusedOrUnansweredTimersShowTheirMessageAndChangeNothing() {
		connectBulb("C0:FF:EE:00:05:06", "Desk");
		ActivityController<ContainerActivity> list = open(3);
		final ListView rows = (ListView) list.get().findViewById(R.id.lv_countdown);

		// 5: the bulb's timer table is full
		bulb.answerWithError(5);
		int sent = bulb.requests().size();
		addCountdown(list, "Full", "5", "Desk");
		assertNotNull(timerRequest(0, sent, 15000));
		assertTrue(until(() -> toasted(R.string.alert_timer_id_full) && toasted(R.string.alert_add_timer_task_failed), 15000));
		ShadowToast.reset();

		// 3: busy; with a screen waiting for the answer the add is not retried
		bulb.answerWithError(3);
		addCountdown(list, "Busy", "5", "Desk");
		assertTrue(until(() -> toasted(R.string.alert_add_timer_task_failed), 15000));
		assertEquals(0, rows.getAdapter().getCount());
		assertTrue(bulb.timers().isEmpty());

		// accepted, then the bulb stops answering: deleting it times out and the row stays
		bulb.answerWithError(-1);
		addCountdown(list, "Kept", "5", "Desk");
		assertTrue(until(() -> rows.getChildCount() == 1, 15000));
		bulb.setAnswering(false);
		ShadowToast.reset();
		rows.getChildAt(0).findViewById(R.id.iv_del).performClick();
		assertTrue(until(() -> toasted(R.string.alert_delete_failed), 15000));
		assertEquals(1, rows.getAdapter().getCount());
	}
}
