package com.ws.up.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.view.ViewGroup;

import com.ws.up.AppTest;
import com.ws.up.bulb.StandInBulb;
import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.home.HomeScreen;
import com.ws.up.media.PhoneMicrophone;
import com.ws.up.media.PhoneMusic;
import com.ws.up.media.PhoneVisualizer;
import com.ws.up.ui.activity.ContainerActivity;
import com.ws.up.ui.service.MusicPlayService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

/** Music-driven colour: the microphone in record mode, and the playing music, colour the bulbs of group 0. */
@Config(shadows = { PhoneMicrophone.class, PhoneVisualizer.class, HomeScreen.class })
public class MusicColourTest extends AppTest {

	MusicPlayService service;

	@Before
	public void phoneWithMusic() {
		StandInBulb.clear();
		CoreData.getDefaultGroup().clearAll(); // bulbs of earlier tests are gone
		// Drops folders kept by an earlier test's scans.
		CoreData.getInstance().uiConfig.userScanDir.clear();
		PhoneMusic.install().add(false, "Alpha", "Ann", "A", 60000, "/sdcard/Music/a.mp3", true);
		service = Robolectric.buildService(MusicPlayService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class), service.onBind(null));
	}

	/** The bulb's colour is now this red, green, blue. */
	private static boolean shows(StandInBulb bulb, int r, int g, int b) {
		// An empty colour list gives false rather than an error, so waitFor can poll before any
		// colour command has arrived. Only the first node is read, with indexes 2 to 4 as red,
		// green and blue.
		if (bulb.colours().isEmpty())
			return false;
		int[] node = bulb.colours().get(0);
		return node[2] == r && node[3] == g && node[4] == b;
	}

	// A depth-first search that returns the first view with this id that has a click listener, or
	// null. A view with the same id but no listener is passed over.
	private static View button(View view, int id) {
		if (view.getId() == id && view.hasOnClickListeners())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void recordModeTurnsTheMicrophoneLevelIntoBulbColours() {
		StandInBulb bulb = bulbOnline("C0:FF:EE:00:07:01");
		ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("fragment_id", 2)).setup().get();
		// The level is set before record mode starts, so the first level read is 200.
		PhoneMicrophone.hear(200);

		// The playing page shows an icon under the same id; the button is the one that takes clicks.
		button(screen.getWindow().getDecorView(), R.id.img_music_record).performClick();
		ShadowLooper.idleMainLooper();
		// Record mode disables the music seek bar; tapping img_music below leaves record mode and
		// enables it again.
		assertFalse(screen.findViewById(R.id.sb_music).isEnabled());
		// The first level heard is the quietest so far: red.
		assertNotNull(bulb.await(6, 3, 8000));
		assertTrue(StandInBulb.waitFor(() -> shows(bulb, 255, 0, 0), 10000));
		// Louder than anything before: the far end of the hues, purple.
		PhoneMicrophone.hear(20000);
		assertTrue(StandInBulb.waitFor(() -> shows(bulb, 255, 0, 255), 10000));

		screen.findViewById(R.id.img_music).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.findViewById(R.id.sb_music).isEnabled());
	}

	@Test
	public void playingMusicColoursTheBulbsFromItsCapturedLevel() throws Exception {
		StandInBulb bulb = bulbOnline("C0:FF:EE:00:07:02");
		service.scanMusic();
		service.playTrack(0);
		ShadowLooper.idleMainLooper();
		assertTrue(service.isPlaying());
		// visualizer is a private field, so reflection reads it, and Shadow.extract gives its
		// PhoneVisualizer shadow, through which the test feeds capture levels.
		java.lang.reflect.Field field = MusicPlayService.class.getDeclaredField("visualizer");
		field.setAccessible(true);
		PhoneVisualizer visualizer = Shadow.extract((Visualizer) field.get(service));

		// Capturing on every poll keeps feeding level 3 until red shows. Then level 100, louder
		// than anything before, has to reach purple, the same quietest-to-loudest rule
		// MusicRulesTest checks on AudioAnalyzer.
		assertTrue(StandInBulb.waitFor(() -> {
			visualizer.capture(3);
			return shows(bulb, 255, 0, 0);
		}, 10000));
		assertTrue(StandInBulb.waitFor(() -> {
			visualizer.capture(100);
			return shows(bulb, 255, 0, 255);
		}, 10000));
	}
}
