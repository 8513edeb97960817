/*
 * Tests the settings update check against a local UpdateServer whose JSON body comes from
 * versionFile. Each test starts a server with a chosen body, then starts the check either by
 * clicking the settings button or by calling AppUpdater.checkForUpdate directly. It then polls
 * with Screens.until for the dialog or toast, because the answer does not arrive synchronously.
 * The server field is shared with the @After hook, which stops whatever server the test left
 * running. The comparisons rest on the installed version being 1.0.0, so 1.0.0 is current, 1.0.1
 * is newer and 0.9.0 is older.
 */
package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ws.up.AppTest;
import com.ws.up.base.services.AppUpdater;
import com.ws.up.dishi.R;
import com.ws.up.server.UpdateServer;
import com.ws.up.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings' "check update": AppUpdater fetches the version file from the update server stand-in. */
public class UpdateCheckTest extends AppTest {

	private UpdateServer server;

	/**
	 * Builds the file the updater parses: three numeric version parts plus a display string joined
	 * by dots, so versionFile(1, 2, 0) displays as 1.2.0. The summary line, detail line and app
	 * link are fixed, and the first test reads each of them back from the dialog.
	 */
	static String versionFile(int main, int sub, int build) {
		return "{\"version\":{\"main_version\":" + main + ",\"sub_version\":" + sub + ",\"build_version\":" + build
				+ ",\"disp_version\":\"" + main + "." + sub + "." + build + "\"},"
				+ "\"request_info\":{\"info\":[{\"en\":\"Brighter scenes\",\"chs\":\"-\"}],"
				+ "\"app_uri\":[\"http://127.0.0.1:18080/app.apk\"]},"
				+ "\"changes\":{\"main_changes\":[{\"en\":\"Faster connects\",\"chs\":\"-\"}]}}";
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		Screens.leaveFront();
	}

	@Test
	public void checkUpdateFetchesAndTheUpdateButtonOpensTheAppLink() throws Exception {
		server = new UpdateServer(versionFile(1, 2, 0));
		MainActivity main = Screens.settingsTab();

		main.findViewById(R.id.check_update).performClick();
		// The check answers later, so this polls for up to 10 s for the dialog instead of
		// asserting at once.
		assertTrue(Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));

		assertTrue(server.requests().contains("/Apps/Android/W-Light/light_ver.json"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version", shadowOf(dialog).getTitle().toString());
		assertEquals("Version 1.2.0", ((TextView) dialog.findViewById(R.id.ver_info)).getText().toString());
		// Each info entry is shown followed by a newline, so a single entry reads as its text plus
		// a trailing newline.
		assertEquals("Brighter scenes\n", ((TextView) dialog.findViewById(R.id.update_summary)).getText().toString());
		assertEquals("Faster connects\n", ((TextView) dialog.findViewById(R.id.update_detail)).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's posted work before the started intent is read;
		// the positive button both opens the app link and closes the dialog.
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18080/app.apk", open.getDataString());
		assertFalse(dialog.isShowing());
	}

	/** The server's version is compared whole with the installed 1.0.0: equal is up to date, only a newer one is offered. */
	@Test
	public void versionCompare() throws Exception {
		Screens.settingsTab();
		server = new UpdateServer(versionFile(1, 0, 0));
		new AppUpdater(true).checkForUpdate();
		// other toasts (the start's Bluetooth check) may come after it: look among all shown
		String updated = RuntimeEnvironment.getApplication().getString(R.string.ver_is_updated);
		// With an equal version the updater shows the up-to-date toast and offers no dialog.
		assertTrue(Screens.until(() -> ShadowToast.showedToast(updated), 10000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		server.stop();

		server = new UpdateServer(versionFile(1, 0, 1));
		new AppUpdater(true).checkForUpdate();
		// 1.0.1 differs only in the build part, which is still enough for a dialog; it is closed
		// with the negative button.
		assertTrue(Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Resetting the shadow clears the remembered dialog, so the null check in the last round
		// can see only a dialog from that round.
		ShadowAlertDialog.reset();
		server.stop();

		// an older version on the server (the installed one is newer) is no update; a dialog would show at once, on
		// this (the main) thread
		server = new UpdateServer(versionFile(0, 9, 0));
		new AppUpdater(true).checkForUpdate();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noServerOrNoVersionFileShowsTheFailedToast() throws Exception {
		Screens.settingsTab();
		String failed = RuntimeEnvironment.getApplication().getString(R.string.update_failed);
		// No server was started in this test, so the fetch fails and the failed toast must appear.
		new AppUpdater(true).checkForUpdate();
		assertTrue(Screens.until(() -> ShadowToast.showedToast(failed), 10000));

		// Reset so the second wait cannot be satisfied by the toast from the first check.
		ShadowToast.reset();
		// A body that is not a version file must also end in the failed toast, not in an update
		// dialog.
		server = new UpdateServer("not a version file");
		new AppUpdater(true).checkForUpdate();
		assertTrue(Screens.until(() -> ShadowToast.showedToast(failed), 10000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
