package com.ws.up.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;

import com.ws.up.AppTest;
import com.ws.up.frame.CoreData;
import com.ws.up.home.HomeScreen;
import com.ws.up.media.PhoneMicrophone;
import com.ws.up.media.PhoneMusic;
import com.ws.up.media.PhoneVisualizer;
import com.ws.up.ui.service.MusicPlayService;
import com.ws.up.ui.service.PlayListener;
import com.ws.up.ui.service.TrackInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The music service as its callers use it: find tracks, play, pause, next, play mode, seek, noisy pause. */
@Config(shadows = { PhoneMicrophone.class, PhoneVisualizer.class, HomeScreen.class })
public class MusicServiceTest extends AppTest {

	/** What the service told its listener, in order. */
	static final class Heard extends PlayListener {
		/**
		 * Kept in arrival order; the final assertion compares its toString against one expected
		 * list.
		 */
		final List<String> events = new ArrayList<String>();
		@Override public void onTrackCompleted() { events.add("completed"); }
		@Override public void onPaused() { events.add("paused"); }
		@Override public void onResumed() { events.add("resumed"); }
		@Override public void onPlaylistRefreshed() { events.add("playlist"); }
		@Override public void onTrackChanged(TrackInfo info) { events.add("track " + info.title); }
		@Override public void onPlayModeChanged(int oldMode, int newMode) { events.add("mode " + oldMode + ">" + newMode); }
	}

	@Test
	public void findsTracksThenPlaysPausesSkipsSeeksAndPausesWhenUnplugged() throws Exception {
		// Starting from mode 0 is what makes setPlayMode(1) later report "mode 0>1".
		CoreData.getInstance().uiConfig.musicLoopMode = 0;
		File dir = new File(Environment.getExternalStorageDirectory(), "Songs");
		PhoneMusic.writeMp3(new File(dir, "c.mp3"), null, null, "Gamma", "Carol");
		// With no saved folders, the first scan has to find "Songs" on its own, which the
		// assertion after it checks.
		CoreData.getInstance().uiConfig.userScanDir.clear();
		PhoneMusic music = PhoneMusic.install()
				.add(false, "Beta", "Bob", "B", 120000, "/sdcard/Music/b.mp3", true)
				.add(false, "Alpha", "Ann", "A", 120000, "/sdcard/Music/a.mp3", true);
		// The whole storage is scanned once a process, when the saved folders give nothing.
		java.lang.reflect.Field once = MusicPlayService.class.getDeclaredField("systemScanDone");
		once.setAccessible(true);
		// The flag is static, so an earlier test in this process may already have set it;
		// resetting it lets this scan walk the storage again.
		once.set(null, false);
		Robolectric.buildService(MusicPlayService.class).create().get().scanMusic();
		assertTrue(CoreData.getInstance().uiConfig.userScanDir.contains(dir.getAbsolutePath()));
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
		Heard heard = new Heard();
		service.setPlayListener(heard);

		service.scanMusic();
		// Two media-store tracks plus c.mp3, sorted by title: Alpha, Beta, then Gamma at index 2.
		assertEquals(3, service.getTrackCount());
		assertEquals("Alpha", service.getTrack(0).title);
		assertEquals("Beta", service.getTrack(1).title);
		assertEquals("Carol", service.getTrack(2).artist);

		service.playTrack(1);
		ShadowLooper.idleMainLooper();
		assertTrue(service.isPlaying());
		assertTrue(service.getTrack(1).playing);
		service.seekTo(30000);
		ShadowLooper.idleMainLooper();
		assertEquals(30000, service.getCurrentPosition());
		service.setPlaying(false);
		assertFalse(service.isPlaying());
		service.setPlaying(true);
		assertTrue(service.isPlaying());
		service.playNext();
		// playNext moves from Beta at 1 to Gamma at 2; the 5 s idle lets the switch of track
		// finish.
		ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(2, service.getCurrentIndex());
		service.setPlayMode(1);
		assertEquals(1, MusicPlayService.getPlayMode());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		ShadowLooper.idleMainLooper();
		assertFalse(service.isPlaying());

		service.setPlaying(true);
		// Sixty seconds of looper time let Gamma end; the expected events end with "completed,
		// track Gamma" and the index stays 2, so play mode 1 starts the same track again.
		ShadowLooper.idleMainLooper(60000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(2, service.getCurrentIndex());
		assertTrue(service.isPlaying());
		assertEquals("[playlist, track Beta, paused, resumed, track Gamma, mode 0>1, paused, resumed, completed, track Gamma]",
				heard.events.toString());

		// A rescan finds a track that sorts first: the playing track stays the current one.
		music.add(false, "Aria", "Abe", "A", 120000, "/sdcard/Music/0.mp3", true);
		// Aria sorts before Alpha, which pushes Gamma from index 2 to 3; the current index has to
		// follow the track, not keep its old number.
		service.scanMusic();
		assertEquals(4, service.getTrackCount());
		assertEquals("Gamma", service.getTrack(service.getCurrentIndex()).title);
	}
}
