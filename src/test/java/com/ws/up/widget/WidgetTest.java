package com.ws.up.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.ws.up.AppTest;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.config.SysConfig;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.home.HomeScreen;
import com.ws.up.media.PhoneMicrophone;
import com.ws.up.media.PhoneMusic;
import com.ws.up.media.PhoneVisualizer;
import com.ws.up.ui.appwidget.XlightWidgetProvider;
import com.ws.up.ui.service.MusicPlayService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;

/** The home-screen widget: placed, its light buttons reach the bulbs of group 0, its music buttons drive the service. */
@Config(shadows = { PhoneMicrophone.class, PhoneVisualizer.class, HomeScreen.class })
public class WidgetTest extends AppTest {

	// Robolectric's shadow of the app's AppWidgetManager; it builds the widget views and hands
	// them back.
	ShadowAppWidgetManager home;
	// Id returned by createWidget, used for every later view lookup.
	int widget;

	@Before
	public void placeWidget() {
		StandInBulb.clear();
		CoreData.getDefaultGroup().clearAll(); // bulbs of earlier tests are gone
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		home = shadowOf(manager);
		widget = home.createWidget(XlightWidgetProvider.class, R.layout.app_widget);
	}

	private void tap(int view) {
		// The view is fetched again on each tap, so the click reaches the widget's latest views
		// rather than ones held from before.
		home.getViewFor(widget).findViewById(view).performClick();
		try {
			HomeScreen.deliverBroadcasts(RuntimeEnvironment.getApplication());
		} catch (ReflectiveOperationException e) {
			// A reflective failure becomes an AssertionError, so the test fails without a throws
			// clause on every caller.
			throw new AssertionError(e);
		}
	}

	private int icon(int view) {
		ImageView v = (ImageView) home.getViewFor(widget).findViewById(view);
		// The drawable's source resource id, so the result can be compared with R.drawable
		// constants.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void lightButtonsSwitchAndColourTheBulbsAndKeepWorkingAfterTheFirstTap() {
		StandInBulb bulb = bulbOnline("C0:FF:EE:00:06:01");
		assertEquals(R.drawable.icon_bulb_ctr_gray, icon(R.id.iv_off));

		tap(R.id.iv_off);
		// The dark icon must show within 500 ms; then cmd 6 flag 0, the power request, must reach
		// the bulb.
		assertTrue(StandInBulb.waitFor(() -> icon(R.id.iv_off) == R.drawable.icon_bulb_ctr_gray_dark, 500));
		assertNotNull(bulb.await(6, 0, 8000));
		assertTrue(StandInBulb.waitFor(() -> !bulb.isOn(), 10000));
		// The normal icon comes back 1 s after the tap.
		assertTrue(StandInBulb.waitFor(() -> icon(R.id.iv_off) == R.drawable.icon_bulb_ctr_gray, 4000));

		// The launcher rebuilds the widget from the last views it was given (e.g. on rotation).
		home.reconstructWidgetViewAsIfPhoneWasRotated(widget);
		tap(R.id.iv_on);
		assertNotNull(bulb.await(6, 0, 8000));
		assertTrue(StandInBulb.waitFor(() -> bulb.isOn(), 10000));

		// The condition never holds, so this simply lets the phone run 300 ms before the next tap.
		StandInBulb.waitFor(() -> false, 300);
		tap(R.id.iv_rgb);
		assertTrue(StandInBulb.waitFor(() -> icon(R.id.iv_rgb) == R.drawable.icon_more_color_blue, 500));
		// cmd 6 flag 3 is a colour-list request.
		assertNotNull(bulb.await(6, 3, 8000));
		assertTrue(StandInBulb.waitFor(() -> bulb.colours().size() > 0, 10000));
		// Nodes are trans, keep, R, G, B, cold, warm, so index 2 is red: 255 with G + B = 0 is
		// pure red.
		int[] red = bulb.colours().get(0);
		assertEquals(255, red[2]);
		assertEquals(0, red[3] + red[4]);

		StandInBulb.waitFor(() -> false, 300);
		tap(R.id.iv_cw);
		// await skips requests it already returned, so this has to be a new colour request sent
		// after the red one.
		StandInBulb.Request white = bulb.await(6, 3, 8000);
		assertNotNull(white);
	}

	@Test
	public void musicButtonsStartThePlayerThenPauseAndSkip() {
		// The storage is reported mounted, and the saved music settings are reset so that play
		// starts at the first track.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CoreData.getInstance().uiConfig.userScanDir.clear();
		CoreData.getInstance().uiConfig.musicLoopMode = 0;
		CoreData.getInstance().uiConfig.lastMusicPlayIdx = 0;
		CoreData.getInstance().uiConfig.lastPlayDur = 0;
		PhoneMusic.install()
				.add(false, "Alpha", "Ann", "A", 60000, "/sdcard/Music/a.mp3", true)
				.add(false, "Beta", "Bob", "B", 60000, "/sdcard/Music/b.mp3", true);
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
		// Binding to MusicPlayService hands back this service's binder, so the widget's calls
		// reach the instance checked below.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class), service.onBind(null));

		tap(R.id.iv_play_pause);
		assertTrue(StandInBulb.waitFor(() -> service.isPlaying(), 20000));
		assertEquals(0, service.getCurrentIndex());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MusicPlayService.class.getName(), started.getComponent().getClassName());

		// A second tap on the same button pauses, and the icon turns to the paused drawable.
		tap(R.id.iv_play_pause);
		assertTrue(StandInBulb.waitFor(() -> !service.isPlaying(), 5000));
		assertTrue(StandInBulb.waitFor(() -> icon(R.id.iv_play_pause) == R.drawable.icon_music_paused_gray, 2000));

		// Next moves playback to index 1 and resumes it.
		tap(R.id.iv_next);
		assertTrue(StandInBulb.waitFor(() -> service.isPlaying() && service.getCurrentIndex() == 1, 5000));
		assertTrue(StandInBulb.waitFor(() -> icon(R.id.iv_next) == R.drawable.icon_music_next, 2000));
		assertTrue(StandInBulb.waitFor(() -> icon(R.id.iv_play_pause) == R.drawable.icon_music_playing, 2000));
	}

	@Test
	public void enablingKeepsTheBulbsConnectedAndRemovingTheLastWidgetDisconnectsThem() {
		StandInBulb bulb = bulbOnline("C0:FF:EE:00:06:03");
		XlightWidgetProvider provider = (XlightWidgetProvider) home.getAppWidgetProviderFor(widget);

		// Enabling clears disconnectWhenBackground; assertFalse below means the bulb never lost
		// its link during the 3 s.
		provider.onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		assertFalse(SysConfig.disconnectWhenBackground);
		// Started now and again 2 s later: the bulb stays connected throughout.
		assertFalse(StandInBulb.waitFor(() -> !bulb.isConnected(), 3000));

		// Disabling sets the flag again, and the bulb must be disconnected within 10 s.
		provider.onReceive(RuntimeEnvironment.getApplication(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(SysConfig.disconnectWhenBackground);
		assertTrue(StandInBulb.waitFor(() -> !bulb.isConnected(), 10000));
	}
}
