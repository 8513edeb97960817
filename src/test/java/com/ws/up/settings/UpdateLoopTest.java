package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ws.up.AppTest;
import com.ws.up.base.services.AppUpdater;
import com.ws.up.base.services.TaskManager;
import com.ws.up.frame.CoreData;
import com.ws.up.server.FeedbackServer;
import com.ws.up.server.UpdateServer;
import com.ws.up.ui.activity.MainActivity;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The background loop (TaskManager): in the foreground it runs the update check and the report upload; in the background it stops. */
public class UpdateLoopTest extends AppTest {

	private UpdateServer update;
	private FeedbackServer feedback;

	@After
	public void stopServers() throws Exception {
		update.stop();
		feedback.stop();
		Screens.leaveFront();
		StorageSaveRestoreTest.storageFile().delete();
	}

	static Object taskManagerStatic(String name) throws Exception {
		Field field = TaskManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** The class names of the repeating tasks the scheduler holds. */
	static List<String> repeating() throws Exception {
		Field field = TaskScheduler.class.getDeclaredField("timerTasks");
		field.setAccessible(true);
		List<String> names = new ArrayList<String>();
		synchronized (field.get(null)) {
			for (Object task : ((Map) field.get(null)).keySet()) {
				names.add(task.getClass().getSimpleName());
			}
		}
		return names;
	}

	@Test
	public void inTheForegroundTheLoopChecksForUpdatesAndUploadsReportsAndInTheBackgroundItStops() throws Exception {
		// What an earlier test's loop left: the 3-minute throttle of the update/upload task and the silent updater's last answer.
		((Throttle[]) taskManagerStatic("taskTimers"))[0] = new Throttle(3 * 60 * 1000);
		Field updater = TaskManager.class.getDeclaredField("appUpdater");
		updater.setAccessible(true);
		updater.set(null, new AppUpdater(false));
		CrashReportTest.restartReportFile();
		CoreData.pushErrorReport(new IllegalStateException("scene list broke"));
		update = new UpdateServer(UpdateCheckTest.versionFile(1, 0, 0));
		feedback = new FeedbackServer();

		Screens.leaveFront();
		Screens.smsReceiverInThisApp();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(repeating().contains("PeriodicCheckTask"));
		assertTrue(repeating().contains("TaskDispatchTask"));
		// another app on this machine (a test run beside this one) may post to the same port: look for this app's report
		assertTrue(Screens.until(() -> !update.requests().isEmpty() && feedback.posts().stream()
				.anyMatch(post -> String.valueOf(post.get("err_file")).contains("scene list broke")), 15000));

		StorageSaveRestoreTest.inFront(false);
		main.pause().stop();
		assertEquals(6, CoreData.getInstance().getStatus());
		assertFalse(repeating().contains("PeriodicCheckTask"));
		assertFalse(repeating().contains("TaskDispatchTask"));
	}
}
