/*
 * Exercises the Settings tab built by Screens.settingsTab. The web entries fire ACTION_VIEW
 * intents, the share entry shows a dialog, the guide and FAQ entries open ContainerActivity with a
 * fragment_id extra, and two switches flip SysConfig flags. opened is the shared step for entries
 * that start a screen: it takes the next started intent from the shadow, checks its class, pauses
 * the screen in front, and builds the target from that same intent so the extras match. tap sends
 * a down/up touch pair to a switch's background view and then idles the main looper, so work
 * posted by the switch runs before the assertions. After each test, the @After hook pauses the
 * front screen.
 */
package com.ws.up.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ws.up.AppTest;
import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.LanguageActivity;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.frags.e.FaqFragment;
import com.ws.up.ui.frags.settings.WelcomeFragment;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.up.ui.view.SwitchListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The Settings tab (MainActivity page 3): its entries, screens and switches. */
public class SettingsTabTest extends AppTest {

	@After
	public void leave() {
		Screens.leaveFront();
	}

	/** The screen the entry opens: the next activity started, built as the phone would. */
	static Activity opened(Activity from, Class<? extends Activity> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// taken only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The screen in CoreData.activity is paused and stopped before the target is built, as a
		// phone does when a new screen comes up.
		Screens.leaveFront();
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void webLinksOpenTheirSitesAndShareShowsTheShareDialog() throws Exception {
		MainActivity main = Screens.settingsTab();
		main.findViewById(R.id.we_smart_web_entry).performClick();
		// Each link is checked only as the VIEW intent it fires; no browser is started.
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.lamp-maker.example/", web.getDataString());
		View store = main.findViewById(R.id.online_store_entry_board);
		// The store entry is hidden, yet performClick still runs its listener, so its link is
		// checked even though a user cannot see the entry.
		assertEquals(View.GONE, store.getVisibility());
		store.performClick();
		assertEquals("http://shop.lamp-maker.example", shadowOf(main).getNextStartedActivity().getDataString());

		main.findViewById(R.id.share_app_board).performClick();
		// Idling lets any show the click posted run before the latest dialog is fetched.
		ShadowLooper.idleMainLooper();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.share_to_friends), shadowOf(share).getTitle().toString());
		assertEquals(main.getString(R.string.default_share_msg), shadowOf(share).getMessage().toString());
	}

	@Test
	public void userGuideOpensTheGuideWhosePagesAdvanceToTheLastWhichFinishes() throws Exception {
		MainActivity main = Screens.settingsTab();
		main.findViewById(R.id.user_guide).performClick();
		Activity guide = opened(main, ContainerActivity.class);
		// The screen is checked both by the fragment_id extra it was started with and by the
		// fragment actually placed in frag_placer.
		assertEquals(13, guide.getIntent().getIntExtra("fragment_id", 0));
		assertTrue(((ContainerActivity) guide).getSupportFragmentManager().findFragmentById(R.id.frag_placer) instanceof WelcomeFragment);

		ViewPager pages = (ViewPager) guide.findViewById(R.id.intro_pics);
		assertEquals(3, pages.getAdapter().getCount());
		// Paging through 1 and then 2 reaches the last of the three pages; after idling, only the
		// pages the pager has built are its children.
		pages.setCurrentItem(1);
		pages.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		View last = null;
		// The loop keeps the last child that has a click listener, which is the last page. If
		// there is none, last stays null and the click below throws, failing the test.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners()) {
				last = pages.getChildAt(i);
			}
		}
		last.performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void languageAndFaqOpenTheirScreensAndAFaqTitleShowsAndHidesItsAnswer() throws Exception {
		MainActivity main = Screens.settingsTab();
		main.findViewById(R.id.rl_change_language).performClick();
		// The language screen is only checked by its intent here; SettingsLanguageTest builds it
		// and goes through the choice.
		assertEquals(LanguageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.faq_board).performClick();
		Activity faq = opened(main, ContainerActivity.class);
		assertEquals(19, faq.getIntent().getIntExtra("fragment_id", 0));
		assertTrue(((ContainerActivity) faq).getSupportFragmentManager().findFragmentById(R.id.frag_placer) instanceof FaqFragment);
		ListView list = (ListView) faq.findViewById(R.id.faq_list);
		// The first row must show the first entry of the faq_title_list resource.
		String[] titles = faq.getResources().getStringArray(R.array.faq_title_list);
		ViewGroup first = (ViewGroup) list.getAdapter().getView(0, null, list);
		TextView title = (TextView) first.findViewById(R.id.title);
		TextView answer = (TextView) first.findViewById(R.id.text);
		assertEquals(titles[0], title.getText().toString());
		// The answer starts hidden, and each click on the title toggles it: the first click shows
		// it and the second hides it again.
		assertEquals(View.GONE, answer.getVisibility());
		title.performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		title.performClick();
		assertEquals(View.GONE, answer.getVisibility());
	}

	static void tap(SimpleSwitch toggle) {
		View bg = toggle.findViewById(R.id.bg_on);
		// Both events share the same down time, and the up event comes 50 ms later, which makes a
		// short tap rather than a long press; (5, 5) lies inside the view.
		long now = SystemClock.uptimeMillis();
		bg.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		bg.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void keepOnlineAndGradualLightingSwitchesSetTheirFlags() throws Exception {
		// These static flags outlive the test, so they are saved here and written back in finally.
		boolean disconnect = SysConfig.disconnectWhenBackground, feedback = SysConfig.enableFeedback;
		try {
			MainActivity main = Screens.settingsTab();
			SimpleSwitch keepOnline = (SimpleSwitch) main.findViewById(R.id.should_keep_online_bg).findViewById(R.id.online_on_off);
			SimpleSwitch gradual = (SimpleSwitch) main.findViewById(R.id.should_gradian_lighting).findViewById(R.id.on_off);
			// Both flags are set to known values after the screen is built, so each tap's flip can
			// be seen.
			SysConfig.disconnectWhenBackground = false;
			SysConfig.enableFeedback = true;
			assertEquals(1, keepOnline.getState());
			// The array is a holder that the anonymous listener can write into; -1 means mode 3
			// never fired.
			final float[] offStart = { -1 };
			keepOnline.callbacks.addListener(new SwitchListener() {
				@Override public void onSwitchChanged(int mode, int state, SimpleSwitch s) {
					// Mode 3 records dotOff's rotation at the moment the off animation starts.
					if (mode == 3) offStart[0] = s.findViewById(R.id.dot_off).getRotation();
				}
			});
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the "on" look: dotOff turned half round

			tap(keepOnline);
			assertTrue(SysConfig.disconnectWhenBackground);
			assertEquals(3, keepOnline.getState());
			// The "off" animation turns dotOff back from there, not from 0.
			assertEquals(180f, offStart[0], 1f);
			// A second tap brings back both the flag and state 1.
			tap(keepOnline);
			assertFalse(SysConfig.disconnectWhenBackground);
			assertEquals(1, keepOnline.getState());

			// The gradual-lighting switch drives SysConfig.enableFeedback, and each tap inverts
			// it.
			tap(gradual);
			assertFalse(SysConfig.enableFeedback);
			tap(gradual);
			assertTrue(SysConfig.enableFeedback);
		} finally {
			SysConfig.disconnectWhenBackground = disconnect;
			SysConfig.enableFeedback = feedback;
		}
	}
}
