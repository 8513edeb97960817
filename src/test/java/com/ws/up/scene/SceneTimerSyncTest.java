package com.ws.up.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.view.SimpleSwitch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Opening the timer list asks each bulb for its timers and shows the stored ones on or off to match. */
public class SceneTimerSyncTest extends SceneScreens {

	@Test
	public void openingTheListShowsStoredTimersAsTheBulbReportsThem() {
		connectBulb("C0:FF:EE:00:05:05", "Desk");
		ActivityController<ContainerActivity> list = open(3);
		addCountdown(list, "Nap", "30", "Desk");
		assertTrue(until(() -> bulb.timers().size() == 1 && !CoreData.timerController.timers.isEmpty(), 15000));
		list.pause().stop().destroy();

		// What the app had stored (restored after a restart): the bulb's timer marked off, and one the bulb no longer has marked on.
		TimerNode kept = CoreData.timerController.timers.values().iterator().next();
		kept.isOn = false;
		TimerNode lost = new TimerNode();
		lost.timerId = 0x0777;
		lost.devid = kept.devid;
		lost.curTime = kept.curTime + 1;
		lost.nextTime = kept.nextTime + 1;
		lost.timerName = "Gone";
		lost.taskType = 1;
		lost.isOn = true;
		lost.position = 1;
		CoreData.timerController.timers.put(lost.curTime, lost);

		int sent = bulb.requests().size();
		list = open(3);
		assertNotNull(timerRequest(3, sent, 15000));
		assertTrue(until(() -> kept.isOn && !lost.isOn, 15000));
		// The open list keeps the rows it drew before the bulb answered; the next time it opens it shows the synced states.
		list.pause().stop().destroy();
		list = open(3);
		final ListView rows = (ListView) list.get().findViewById(R.id.lv_countdown);
		assertTrue(until(() -> rows.getChildCount() == 2, 5000));
		assertEquals(1, ((SimpleSwitch) rows.getChildAt(0).findViewById(R.id.ss_start_stop)).getState());
		assertEquals(3, ((SimpleSwitch) rows.getChildAt(1).findViewById(R.id.ss_start_stop)).getState());
	}
}
