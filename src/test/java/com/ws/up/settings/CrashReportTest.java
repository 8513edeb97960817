/*
 * Checks that crash reports reach err_rep.log in the app's error-report directory, whether they
 * come from an uncaught exception on a plain thread, from a task run by TaskScheduler, or from a
 * direct pushErrorReport call. CoreData.postErrorReport then posts the whole file as a form,
 * deleting it when the post succeeds and keeping it byte for byte when no server answers or the
 * path is wrong. Before each test, CoreData's static reportStream is closed and cleared by
 * reflection, so the next report opens the file in this test's own data directory. The @After hook
 * puts back the feedback URL and stops any FeedbackServer a test started.
 */
package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ws.up.AppTest;
import com.ws.up.config.SysConfig;
import com.ws.up.frame.CoreData;
import com.ws.up.server.FeedbackServer;
import com.ws.utils.TaskScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Crash reports: appended to err_rep.log, uploaded to the feedback server stand-in, deleted on success. */
public class CrashReportTest extends AppTest {

	private FeedbackServer server;
	private final String feedbackUrl = SysConfig.feedbackUrl;

	/** The report file is opened once a process; this test's app gets its own, in its own data dir. */
	@Before
	public void reportFileOfThisApp() throws Exception {
		restartReportFile();
	}

	static void restartReportFile() throws Exception {
		// The field is private and static, hence the reflection and the null receiver in get and
		// set.
		Field stream = CoreData.class.getDeclaredField("reportStream");
		stream.setAccessible(true);
		if (stream.get(null) != null) {
			((FileOutputStream) stream.get(null)).close();
		}
		// Closing alone would leave a closed stream in the field, so it is cleared too.
		stream.set(null, null);
	}

	@After
	public void stopServer() {
		SysConfig.feedbackUrl = feedbackUrl;
		if (server != null) {
			server.stop();
		}
	}

	static File reportFile() {
		return new File(CoreData.app.getDir(SysConfig.errReportDir, 0), "err_rep.log");
	}

	static String report() throws Exception {
		// A missing file reads as empty, so a report that was never written fails the assertions
		// instead of throwing; ISO-8859-1 turns each byte into one char, so any content reads back
		// without decoding errors.
		return reportFile().exists() ? new String(Files.readAllBytes(reportFile().toPath()), StandardCharsets.ISO_8859_1) : "";
	}

	@Test
	public void uncaughtExceptionIsAppendedAndTheUploadPostsItThenDeletesIt() throws Exception {
		// The exception escapes run and goes to the thread's uncaught-exception handling; that
		// handling runs on the dying thread before join returns, so the file is complete by the
		// next line.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("bulb list broke");
		});
		crash.start();
		crash.join();

		String log = report();
		assertTrue(log.startsWith("* * * ============ BUG REPORT (1.0.0)"));
		// The header of a report ends in \r\n, while the exception class and its message are
		// separated by \n alone; the expected text pins both.
		assertTrue(log.contains("##### A new report: \r\nclass java.lang.IllegalStateException\nbulb list broke"));
		assertTrue(log.contains("##### End of the report"));

		// The server is started only after the report is written, so the post below is the first
		// upload that can succeed.
		server = new FeedbackServer();
		CoreData.postErrorReport();

		// The background loop's upload may post it too (codemap region-1 A6).
		assertFalse(server.posts().isEmpty());
		// Only the first post is checked, since a background upload may also have posted the file.
		Map<String, String> form = server.posts().get(0);
		assertEquals(log, form.get("err_file"));
		assertEquals("text/log", form.get("type"));
		// The upload's file name is the phone id, a dot, an unchecked middle part, and then the
		// report file's own name.
		assertTrue(form.get("name").startsWith(CoreData.getInstance().userPhone.getId() + "."));
		assertTrue(form.get("name").endsWith(".err_rep.log"));
		// A successful post removes the file.
		assertFalse(reportFile().exists());
	}

	@Test
	public void reportedErrorIsAppendedAndKeptWhenTheUploadFails() throws Exception {
		// The task runs on a scheduler thread that the test cannot join, so the report is polled
		// for up to 5 s while Screens.until also runs the main looper.
		TaskScheduler.getInstance().execute(() -> {
			throw new IllegalArgumentException("bad colour");
		});
		assertTrue(Screens.until(() -> {
			try {
				return report().contains("bad colour");
			} catch (Exception e) {
				return false;
			}
		}, 5000));
		String log = report();

		// No server is running yet, so this upload fails and the file must stay unchanged.
		CoreData.postErrorReport();
		assertEquals(log, report());

		server = new FeedbackServer();
		// The server now runs, but the URL names a path it does not serve, so it records no post
		// and the file is kept.
		SysConfig.feedbackUrl = feedbackUrl.replace("exec.php", "missing.php");
		CoreData.postErrorReport();
		assertEquals(0, server.posts().size());
		assertEquals(log, report());

		// The app starts again and reports before any upload worked: the unsent report stays.
		restartReportFile();
		CoreData.pushErrorReport(new IllegalStateException("second start"));
		// startsWith shows that the new start appended to the unsent report rather than truncating
		// it.
		assertTrue(report().startsWith(log));
		assertTrue(report().contains("second start"));
	}
}
