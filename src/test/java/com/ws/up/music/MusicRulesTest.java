/*
 * Checks the rules the music screens rest on, each test building its own MusicPlayService: a
 * folder scan of written mp3 files, the listing and sort of installed music, play-mode stepping
 * and the events the play listener hears, and AudioAnalyzer.toColor's mapping from levels to hues.
 * listed renders the tracks as artist/title in index order, so one string comparison checks both
 * which tracks are present and their order.
 */
package com.ws.up.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ws.up.AppTest;
import com.ws.up.frame.CoreData;
import com.ws.up.home.HomeScreen;
import com.ws.up.media.PhoneMicrophone;
import com.ws.up.media.PhoneMusic;
import com.ws.up.media.PhoneVisualizer;
import com.ws.up.ui.service.AudioAnalyzer;
import com.ws.up.ui.service.MusicPlayService;
import com.ws.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the music jobs rest on: tag reading, what the media store gives, the sort, play-mode order, colour from level. */
@Config(shadows = { PhoneMicrophone.class, PhoneVisualizer.class, HomeScreen.class })
public class MusicRulesTest extends AppTest {

	private static List<String> listed(MusicPlayService service) {
		List<String> names = new ArrayList<String>();
		// A null artist prints as "null", which the expected sort order relies on.
		for (int i = 0; i < service.getTrackCount(); i++)
			names.add(service.getTrack(i).artist + "/" + service.getTrack(i).title);
		return names;
	}

	@Test
	public void folderScanReadsMp3TagsId3v1FirstAndDropsUntitledFiles() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Tagged");
		// a.mp3 gets both tag pairs and is listed under the first, Ann/One. b.mp3 has only the
		// second pair and shows Bob/Two. c.mp3 has no title and d.mp3 an empty one, so both are
		// dropped. e.ogg and f.MP3 are missing from the expected list while sub/g.mp3 is in it.
		PhoneMusic.writeMp3(new File(dir, "a.mp3"), "One", "Ann", "Uno", "Anna");
		PhoneMusic.writeMp3(new File(dir, "b.mp3"), null, null, "Two", "Bob");
		PhoneMusic.writeMp3(new File(dir, "c.mp3"), null, null, null, null);
		PhoneMusic.writeMp3(new File(dir, "d.mp3"), null, null, "", "Dan");
		PhoneMusic.writeMp3(new File(dir, "e.ogg"), "Five", "Eve", null, null);
		PhoneMusic.writeMp3(new File(dir, "f.MP3"), "Six", "Fay", null, null);
		PhoneMusic.writeMp3(new File(dir, "sub/g.mp3"), "Seven", "Gil", null, null);
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();

		service.scanFolder(dir.getAbsolutePath());

		assertEquals("[Ann/One, Bob/Two, Gil/Seven]", listed(service).toString());
		// Track 1 is b.mp3: its album reads "Album" and its path is kept absolute.
		assertEquals("Album", service.getTrack(1).album);
		assertEquals(new File(dir, "b.mp3").getAbsolutePath(), service.getTrack(1).path);
		// The scanned folder and its subfolder are both recorded in uiConfig.userScanDir.
		Set dirs = CoreData.getInstance().uiConfig.userScanDir;
		assertTrue(dirs.contains(dir.getAbsolutePath()) && dirs.contains(new File(dir, "sub").getAbsolutePath()));
	}

	@Test
	public void mediaStoreMusicIsSortedByArtistAndTitleTokensWithoutDuplicates() {
		// Cleared so only the installed entries are expected.
		CoreData.getInstance().uiConfig.userScanDir.clear();
		// Compared with the entries below, the expected list drops the 10 s Beep, the Ring entry
		// whose last flag is false, the entry with an empty title and the second /m/2.mp3 row. It
		// keeps the /system entry flagged true.
		PhoneMusic.install()
				.add(false, "alpha", "Song", "", 60000, "/m/1.mp3", true)
				.add(false, "Zed", "Song", "", 60000, "/m/2.mp3", true)
				.add(false, "B", "A", "", 60000, "/m/3.mp3", true)
				.add(false, "B C", "A", "", 60000, "/m/4.mp3", true)
				.add(false, "Song", null, "", 60000, "/m/5.mp3", true)
				.add(true, "Inside", "Int", "", 60000, "/system/6.ogg", true)
				.add(false, "Zed", "Song", "", 60000, "/m/2.mp3", true)
				.add(false, "Beep", "Tone", "", 10000, "/m/7.mp3", true)
				.add(false, "Ring", "Tone", "", 60000, "/m/8.mp3", false)
				.add(false, "", "Nameless", "", 60000, "/m/9.mp3", true);
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();

		service.scanMusic();
		// A second scan must not add the same tracks again: six entries are expected after two
		// scans.
		service.scanMusic();

		// Tokens "A"+"B C" = [AB, C] before [AB]; upper case before lower case; a missing artist reads "null".
		assertEquals("[A/B C, A/B, Int/Inside, Song/Zed, Song/alpha, null/Song]", listed(service).toString());
	}

	@Test
	public void playModesPickTheNextTrackInOrderTheSameOrAtRandom() {
		CoreData.getInstance().uiConfig.userScanDir.clear();
		PhoneMusic.install()
				.add(false, "T1", "A", "", 60000, "/m/1.mp3", true)
				.add(false, "T2", "A", "", 60000, "/m/2.mp3", true)
				.add(false, "T3", "A", "", 60000, "/m/3.mp3", true);
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
		MusicServiceTest.Heard heard = new MusicServiceTest.Heard();
		service.setPlayListener(heard);
		service.setPlaying(true);
		// No track is current before any scan; the index reads -1.
		assertEquals(-1, service.getCurrentIndex());
		service.scanMusic();

		service.setPlayMode(0);
		service.playTrack(2);
		// Mode 0 plays in order: from index 2, the last of three, next wraps to 0.
		service.playNext();
		assertEquals(0, service.getCurrentIndex());
		service.setPlayMode(1);
		// Mode 1 repeats the same track, so next stays at 0.
		service.playNext();
		assertEquals(0, service.getCurrentIndex());
		service.setPlayMode(2);
		// Mode 2 picks at random, and 60 picks must reach all three indexes. If each pick were
		// uniform, the chance of missing one would be about 3·(2/3)^60, below 1e-10.
		Set<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < 60; i++) {
			service.playNext();
			picked.add(service.getCurrentIndex());
		}
		assertEquals(3, picked.size());
		service.setPlayMode(3);
		// Modes 3 and -1 are out of range and leave mode 2 in place.
		service.setPlayMode(-1);
		assertEquals(2, MusicPlayService.getPlayMode());
		// Indexes 3 and -1 lie outside three tracks, and the current index must still be one of 0
		// to 2.
		service.playTrack(3);
		service.playTrack(-1);
		assertTrue(picked.contains(service.getCurrentIndex()));
		// Idling delivers the posted listener events. setPlayMode(0) while already in mode 0 is
		// still reported as 0>0.
		ShadowLooper.idleMainLooper();
		assertEquals("[playlist, mode 0>0, mode 0>1, mode 1>2]", heard.events.subList(0, 4).toString());
	}

	@Test
	public void levelsTurnIntoHuesFromTheQuietestRedToTheLoudestPurple() {
		AudioAnalyzer analyzer = new AudioAnalyzer();
		// The first level, 2.0, is both lowest and highest so far and maps to hue 0 at full
		// saturation and brightness.
		Util.UIColor first = analyzer.toColor(2.0);
		assertEquals(0.0, first.hue(), 1e-9);
		assertEquals(1.0, first.saturation(), 1e-9);
		assertEquals(1.0, first.brightness(), 1e-9);
		// 4.0 is a new highest level: 5/6. Then 3.0 lies halfway between 2 and 4: (3-2)/(4-2)·5/6
		// = 5/12.
		assertEquals(5.0 / 6.0, analyzer.toColor(4.0).hue(), 1e-9);
		assertEquals(5.0 / 12.0, analyzer.toColor(3.0).hue(), 1e-9);
		// 1.0 is a new lowest level: 0. Then 3.0 over the range 1 to 4 gives (3-1)/(4-1)·5/6 =
		// 5/9.
		assertEquals(0.0, analyzer.toColor(1.0).hue(), 1e-9);
		assertEquals(5.0 / 9.0, analyzer.toColor(3.0).hue(), 1e-9);
		// log10(0) from silence, or an average over no samples, count as the quietest level.
		assertEquals(0.0, analyzer.toColor(Double.NEGATIVE_INFINITY).hue(), 1e-9);
		assertEquals(0.0, analyzer.toColor(Double.NaN).hue(), 1e-9);
		assertEquals(0.0, new AudioAnalyzer().toColor(Double.NaN).hue(), 1e-9);
	}
}
