/*
 * Drives the music scene screen the way a user reaches it: the Scene tab of MainActivity, then the
 * music tile, whose started intent for fragment 2 builds ContainerActivity. Before each test,
 * external storage is mounted, the kept scan folders and loop mode are reset, and three 60 s
 * tracks are installed. The created MusicPlayService is bound, so the screen attaches to it. Tests
 * set uiConfig's last index and position before opening to check what is restored, and read them
 * back after pause. They cover the playback buttons and mode cycling, the list page, the seek bar
 * and the folder scan, and a service that cannot be bound.
 */
package com.ws.up.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ws.up.AppTest;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.home.HomeScreen;
import com.ws.up.media.PhoneMicrophone;
import com.ws.up.media.PhoneMusic;
import com.ws.up.media.PhoneVisualizer;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.activity.MainActivity;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.service.MusicPlayService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The music scene screen (fragment 2): opened from the Scene tab, bound to the music service. */
@Config(shadows = { PhoneMicrophone.class, PhoneVisualizer.class, HomeScreen.class })
public class MusicSceneTest extends AppTest {

	MusicPlayService service;

	@Before
	public void phoneWithMusic() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CoreData.getInstance().uiConfig.userScanDir.clear();
		// The mode test counts from mode 0, so the kept loop mode is reset to it.
		CoreData.getInstance().uiConfig.musicLoopMode = 0;
		PhoneMusic.install()
				.add(false, "Alpha", "Ann", "A", 60000, "/sdcard/Music/a.mp3", true)
				.add(false, "Beta", "Bob", "B", 60000, "/sdcard/Music/b.mp3", true)
				.add(false, "Gamma", "Cy", "C", 60000, "/sdcard/Music/c.mp3", true);
		service = Robolectric.buildService(MusicPlayService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class), service.onBind(null));
	}

	/** Scene tab, music tile: the screen the user gets, with the service bound and the last song loaded. */
	private ActivityController<ContainerActivity> openFromSceneTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// llt_tab3 switches to the Scene tab; idling lets its page appear before the music tile is
		// clicked.
		main.findViewById(R.id.llt_tab3).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.img_frag_scene_music).performClick();
		// The started intent is only recorded, so it is built here by hand. The controller is
		// returned so a test can pause the screen.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(2, opened.getIntExtra("fragment_id", 0));
		return Robolectric.buildActivity(ContainerActivity.class, opened).setup();
	}

	private static int shownIcon(ImageView view) {
		// Drawables are compared by the resource id they were created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void restoresTheLastSongAndItsButtonsPlayPauseSkipAndChangeMode() {
		// Index 1 with 20000 ms should restore Beta, playing from at least 20 s in.
		CoreData.getInstance().uiConfig.lastMusicPlayIdx = 1;
		CoreData.getInstance().uiConfig.lastPlayDur = 20000;
		ContainerActivity screen = openFromSceneTab().get();
		assertTrue(StandInBulb.waitFor(() -> service.isPlaying() && service.getCurrentIndex() == 1, 20000));
		TextView title = (TextView) screen.findViewById(R.id.tv_music_name);
		ImageView play = (ImageView) screen.findViewById(R.id.img_music_play);
		assertTrue(StandInBulb.waitFor(() -> "Beta".equals(title.getText().toString()), 2000));
		assertTrue(service.getCurrentPosition() >= 20000);

		// Play toggles to paused and swaps in the paused icon.
		play.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(service.isPlaying());
		assertEquals(R.drawable.icon_music_paused, shownIcon(play));

		// Next moves from Beta to Gamma and resumes playing.
		screen.findViewById(R.id.img_music_next).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(service.isPlaying());
		assertEquals("Gamma", title.getText().toString());
		assertEquals(R.drawable.icon_music_playing, shownIcon(play));

		View mode = screen.findViewById(R.id.img_music_play_mode);
		// Clicks step the mode 0 to 1, 2, 0, and the button's background follows in this order;
		// after three clicks the mode is back at 0.
		int[] icons = { R.drawable.icon_music_single_cycle, R.drawable.icon_music_random, R.drawable.icon_music_cycle };
		for (int i = 0; i < 3; i++) {
			mode.performClick();
			ShadowLooper.idleMainLooper();
			assertEquals((i + 1) % 3, MusicPlayService.getPlayMode());
			assertEquals(icons[i], shadowOf(mode.getBackground()).getCreatedFromResId());
		}

		// In order: when the last track ends the first one plays.
		ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
		// Idling 60 s, one track length, lets Gamma, the last of the three, end, and in mode 0
		// play wraps to Alpha.
		assertTrue(service.isPlaying());
		assertEquals("Alpha", title.getText().toString());
	}

	@Test
	public void listSeekBarAndFolderScanDriveTheServiceAndLeavingKeepsSongAndPosition() throws Exception {
		CoreData.getInstance().uiConfig.lastMusicPlayIdx = 0;
		CoreData.getInstance().uiConfig.lastPlayDur = 0;
		ActivityController<ContainerActivity> controller = openFromSceneTab();
		ContainerActivity screen = controller.get();
		assertTrue(StandInBulb.waitFor(() -> service.isPlaying(), 20000));

		// music_list turns the pager to page 1. Tapping row 2, Cy's Gamma, plays index 2 and turns
		// back to page 0.
		screen.findViewById(R.id.music_list).performClick();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.music_pager);
		assertEquals(1, pager.getCurrentItem());
		ListView list = (ListView) screen.findViewById(R.id.lst_music);
		assertEquals(3, list.getAdapter().getCount());
		// getView builds the row directly, and its own click listener plays it.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Cy", ((TextView) row.findViewById(R.id.tv_music_artist)).getText().toString());
		row.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, service.getCurrentIndex());
		assertEquals(0, pager.getCurrentItem());

		SeekBar seek = (SeekBar) screen.findViewById(R.id.sb_music);
		// setProgress does not count as a drag, so onStopTrackingTouch is called by hand. Half of
		// the bar on the 60000 ms track means at least 30000 ms.
		seek.setProgress(seek.getMax() / 2);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertTrue(StandInBulb.waitFor(() -> service.getCurrentPosition() >= 30000, 3000));
		// After 100 ms of idling, the bar follows the position and stays at or past half.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(seek.getProgress() >= seek.getMax() / 2);

		// A new mp3 under New/ is written before add_music_manual. The scan shows the searching
		// toast and adds it as a fourth track, and the list adapter follows.
		PhoneMusic.writeMp3(new File(Environment.getExternalStorageDirectory(), "New/d.mp3"), "Delta", "Dee", null, null);
		screen.findViewById(R.id.add_music_manual).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast(AppUtil.getString(R.string.searching_music)));
		assertTrue(StandInBulb.waitFor(() -> service.getTrackCount() == 4, 5000));
		assertEquals(4, list.getAdapter().getCount());

		int index = service.getCurrentIndex();
		int position = service.getCurrentPosition();
		// Pausing saves the current index and position into uiConfig, the values restored on the
		// next open.
		controller.pause();
		assertEquals(index, CoreData.getInstance().uiConfig.lastMusicPlayIdx);
		assertEquals(position, CoreData.getInstance().uiConfig.lastPlayDur);
	}

	/** The service is not bound yet: next, the list, record mode and back, and leaving the screen do not stop the app. */
	@Test
	public void beforeTheServiceIsBoundItsButtonsAndLeavingAreHarmless() {
		// Makes bindService to the service fail, so the screen never gets it.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class));
		ActivityController<ContainerActivity> controller = openFromSceneTab();
		ContainerActivity screen = controller.get();
		screen.findViewById(R.id.img_music_next).performClick();
		screen.findViewById(R.id.music_list).performClick();
		// With no service, music_list shows tip_dialog instead.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tip_dialog).getVisibility());
		View music = screen.findViewById(R.id.img_music);
		((View) music.getParent()).findViewById(R.id.img_music_record).performClick();
		music.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.findViewById(R.id.sb_music).isEnabled());
		// Pausing with no bound service must not throw.
		controller.pause();
	}
}
