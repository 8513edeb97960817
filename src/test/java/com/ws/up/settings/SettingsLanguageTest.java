/*
 * Walks the language screen end to end: choose opens it from the Settings tab, checks there are
 * six rows and the name of the wanted row, ticks that row, presses the confirm button, and then
 * checks that both screens finish and that a new MainActivity was started, which it builds from
 * that intent. The test then checks the saved preference, the application's locale and the
 * translated Settings labels. It picks English the same way, and finally sets the locale to France
 * and runs Application.onCreate again to show that the saved choice is applied at the next start.
 * leave pauses whatever screen is in front, so the next test starts from a clean state.
 */
package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.up.AppTest;
import com.ws.up.dishi.R;
import com.ws.up.ui.activity.LanguageActivity;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.app.SmartLightApplication;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The language screen: the choice is saved, applied, the main screen restarts, and the next start applies it. */
public class SettingsLanguageTest extends AppTest {

	@After
	public void leave() {
		Screens.leaveFront();
	}

	/** Opens the language screen from the main screen's Settings tab, picks row `row` and confirms. */
	static MainActivity choose(MainActivity main, int row, String name) {
		main.findViewById(R.id.rl_change_language).performClick();
		// opened asserts that the next started activity is the language screen and builds it from
		// that intent.
		LanguageActivity language = (LanguageActivity) SettingsTabTest.opened(main, LanguageActivity.class);
		ListView list = (ListView) language.findViewById(R.id.lv_language);
		assertEquals(6, list.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a fresh row view for that position.
		ViewGroup item = (ViewGroup) list.getAdapter().getView(row, null, list);
		assertEquals(name, ((TextView) item.findViewById(R.id.language_name)).getText().toString());
		item.findViewById(R.id.language_status).performClick();

		// The confirm button is found by position: the content view's first child, that view's
		// first child, and then its second child. Reordering that layout breaks this lookup.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) language.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) buttons.getChildAt(0)).getChildAt(1).performClick();

		assertTrue(main.isFinishing());
		assertTrue(language.isFinishing());
		Intent restart = shadowOf(language).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// Building from the restart intent carries over whatever extras the language screen put on
		// it.
		return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
	}

	/** The text of a Settings row's label, its first child. */
	static String label(MainActivity main, int row) {
		// row is a view id, and the label is assumed to be that view's first child.
		return ((TextView) ((ViewGroup) main.findViewById(row)).getChildAt(0)).getText().toString();
	}

	static String saved() {
		// The choice lives in the "sp_key" preferences under "language_key"; this returns null
		// while no language has been chosen.
		return RuntimeEnvironment.getApplication().getSharedPreferences("sp_key", Context.MODE_PRIVATE).getString("language_key", null);
	}

	@Test
	public void confirmingSavesAppliesAndRestartsTheMainScreenAndTheNextStartAppliesIt() throws Exception {
		SmartLightApplication app = (SmartLightApplication) RuntimeEnvironment.getApplication();
		MainActivity main = Screens.settingsTab();

		// Row 0 is Simplified Chinese, and it is saved as "zh_CN".
		MainActivity again = choose(main, 0, "简体中文");
		assertEquals("zh_CN", saved());
		assertEquals(new Locale("zh", "CN"), app.getResources().getConfiguration().locale);
		Screens.toSettings(again);
		assertEquals("语言", label(again, R.id.rl_change_language));
		assertEquals("免打扰", label(again, R.id.should_do_not_disturb));
		assertEquals("意见反馈", ((TextView) again.findViewById(R.id.feedback)).getText().toString());
		assertEquals("CHS", again.getString(R.string.LANG));

		// The restarted screen is paused first, as it would be when the language screen comes up
		// over it.
		Screens.leaveFront();
		choose(Screens.toSettings(again), 1, "English");
		assertEquals("en_US", saved());

		// The locale is forced to something other than the saved choice, so the assertion below
		// can only pass if onCreate re-applies the saved one.
		Configuration config = app.getResources().getConfiguration();
		config.locale = Locale.FRANCE;
		app.getResources().updateConfiguration(config, null);
		app.onCreate();
		assertEquals(new Locale("en", "US"), app.getResources().getConfiguration().locale);
	}
}
