/*
 * Drives the timer list screen (fragment 3) against a connected bulb and checks that changes to an
 * existing countdown reach both the bulb's timer table and the list rows. An edit goes from the
 * row's settings icon to a started form (fragment 17), then form submit, then the result handed
 * back to the list; the bulb then sees a delete and an add. Switching off and deleting each send a
 * delete. Request counts are taken before each action, so only requests sent after it are
 * searched.
 */
package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.view.SimpleSwitch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Changing a listed timer: editing it, switching it off, deleting it. */
public class SceneTimerEditTest extends SceneScreens {

	/**
	 * Resolves a string resource, so the checks compare against whatever text the app's resources
	 * hold.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void editingACountdownReplacesItOnTheBulbAndInTheList() {
		connectBulb("C0:FF:EE:00:05:03", "Desk");
		ActivityController<ContainerActivity> list = open(3);
		addCountdown(list, "Nap", "5", "Desk");
		final ListView rows = (ListView) list.get().findViewById(R.id.lv_countdown);
		assertTrue(until(() -> rows.getChildCount() == 1 && bulb.timers().size() == 1, 15000));
		// Kept so the edited timer can be shown to carry a different id.
		final int oldId = bulb.timers().keySet().iterator().next();

		rows.getChildAt(0).findViewById(R.id.iv_settings).performClick();
		IntentForResult req = shadowOf(list.get()).getNextStartedActivityForResult();
		assertEquals(17, req.intent.getIntExtra("fragment_id", 0));
		ActivityController<ContainerActivity> form = openForm(list, req);
		EditText name = (EditText) form.get().findViewById(R.id.edt_countdown_task_name);
		assertEquals("Nap", name.getText().toString());
		assertEquals("5", ((EditText) form.get().findViewById(R.id.edt_minute)).getText().toString());
		// The submit button reads the update string, showing that the form opened on the existing
		// timer rather than as a new one.
		assertEquals(text(R.string.update), ((TextView) form.get().findViewById(R.id.tv_add_op)).getText().toString());
		name.setText("Long nap");
		((EditText) form.get().findViewById(R.id.edt_minute)).setText("10");
		form.get().findViewById(R.id.tv_add_op).performClick();

		// Counted just before the result goes back to the list, so the searches below look only at
		// requests sent from then on.
		int sent = bulb.requests().size();
		backFromForm(list, req, form);
		// An edit reaches the bulb as a delete (op 2) of the old timer followed by an add (op 0).
		StandInBulb.Request delete = timerRequest(2, sent, 15000);
		assertNotNull(delete);
		assertNotNull(timerRequest(0, sent, 15000));
		assertTrue(until(() -> ShadowToast.showedToast(text(R.string.alert_update_success)), 15000));
		assertEquals(1, bulb.timers().size());
		StandInBulb.Timer stored = bulb.timers().values().iterator().next();
		assertTrue(stored.id != oldId);
		// 10 minutes × 60 = 600 seconds between creation and trigger.
		assertEquals(600, stored.trigger - stored.created);
		assertTrue(until(() -> rows.getChildCount() == 1
				&& "Long nap".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_countdown_task_name)).getText().toString()), 4000));
	}

	@Test
	public void switchingOffAndDeletingRemoveTheTimerFromBulbAndList() {
		connectBulb("C0:FF:EE:00:05:04", "Lamp");
		ActivityController<ContainerActivity> list = open(3);
		addCountdown(list, "Tea", "3", "Lamp");
		final ListView rows = (ListView) list.get().findViewById(R.id.lv_countdown);
		assertTrue(until(() -> rows.getChildCount() == 1 && bulb.timers().size() == 1, 15000));

		final SimpleSwitch onOff = (SimpleSwitch) rows.getChildAt(0).findViewById(R.id.ss_start_stop);
		// State 1 is the switch of a running timer; after switching off it reads 3.
		assertEquals(1, onOff.getState());
		int sent = bulb.requests().size();
		tap(onOff.findViewById(R.id.bg_on));
		// Switching off sends a delete, so the bulb's table empties while the row stays with its
		// switch off.
		assertNotNull(timerRequest(2, sent, 15000));
		assertTrue(until(() -> onOff.getState() == 3, 15000));
		assertTrue(bulb.timers().isEmpty());
		assertTrue(until(() -> ShadowToast.showedToast(text(R.string.alert_delete_success)), 4000));

		sent = bulb.requests().size();
		View delete = rows.getChildAt(0).findViewById(R.id.iv_del);
		delete.performClick();
		// Removing the already switched-off row sends one more delete request.
		assertNotNull(timerRequest(2, sent, 15000));
		// The adapter count is checked rather than child views, since the row must be gone from
		// the list's data.
		assertTrue(until(() -> rows.getAdapter().getCount() == 0, 15000));
	}
}
