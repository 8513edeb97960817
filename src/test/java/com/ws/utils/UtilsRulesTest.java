/*
 * Checks utility classes directly, one behaviour per test. mp3 writes a small ID3v2.3-tagged file
 * into a TemporaryFolder, which JUnit deletes after each test, and Id3v2Parser reads it back.
 */
package com.ws.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Rules of the utils classes whose results no screen shows yet: ID3v2 reading, lap times, moving average, white balance. */
public class UtilsRulesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** An MP3 with an ID3v2.3 tag: artist, title and year frames, then the padding asked, then audio. */
	File mp3(String name, String title, String year, int padding) throws IOException {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		String[][] texts = { { "TPE1", "Anna" }, { "TIT2", title }, { "TYER", year } };
		for (String[] t : texts) {
			// The size covers a zero encoding byte plus the text, so "Anna" gives 5. It fits one
			// byte only for text under 255 characters.
			int size = t[1].length() + 1;
			frames.write(t[0].getBytes(StandardCharsets.ISO_8859_1));
			// Three high size bytes, the size byte, two flag bytes and the encoding byte, so each
			// frame header is 10 bytes.
			frames.write(new byte[] { 0, 0, 0, (byte) size, 0, 0, 0 });
			frames.write(t[1].getBytes(StandardCharsets.ISO_8859_1));
		}
		frames.write(new byte[padding]);
		int size = frames.size();
		File f = dir.newFile(name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The tag starts with "ID3", version 3, revision 0 and flags 0. A 4-byte syncsafe size
			// follows, with only its two low 7-bit groups filled, which is enough for sizes up to
			// 16383.
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (size >> 7), (byte) (size & 0x7f) });
			frames.writeTo(out);
			// 1024 zero bytes after the tag take the place of audio.
			out.write(new byte[1024]);
		}
		return f;
	}

	@Test(timeout = 10000)
	public void id3v2ParserGivesEachFilesTitleAndYear() throws IOException {
		Id3v2Parser one = new Id3v2Parser(mp3("one.mp3", "One", "2001", 40).getPath());
		Id3v2Parser two = new Id3v2Parser(mp3("two.mp3", "Two", "2002", 0).getPath());

		// Each of three frames has a 10-byte header and texts of 5, 4 and 5 bytes, plus 40 of
		// padding: 84.
		assertEquals(3 * 10 + 5 + 4 + 5 + 40, one.header.size);
		MusicInfo info = one.buildInfo();
		assertEquals("One", info.title);
		assertEquals("2001", info.year);
		info = two.buildInfo();
		assertEquals("Two/2002", info.title + "/" + info.year);
		// A path with no file there yields null info rather than an exception.
		assertNull(new Id3v2Parser(new File(dir.getRoot(), "one.ogg").getPath()).buildInfo());
	}

	@Test
	public void lapTimerGivesTheTimeSinceTheLastLap() {
		LapTimer timer = new LapTimer();
		timer.lap();
		timer.lap();
		long lap = timer.lap();
		// Only a range is checked, since the real time between laps varies.
		assertTrue(String.valueOf(lap), lap >= 0 && lap < 60000);
	}

	@Test
	public void movingAverageCoversTheWindowAsked() {
		MovingAverage average = new MovingAverage(2);
		average.add(1);
		average.add(2);
		average.add(3);
		// A window of 2 keeps only 2 and 3, giving 2.5.
		assertEquals(2.5, average.average(), 1e-9);
	}

	@Test
	public void whitesAreEvenAtCentreAndMirrorAtTheEnds() {
		// The centre gives equal gains, and the two ends give the same values swapped.
		assertEquals("[166, 166]", Arrays.toString(new StereoBalance(0.5, 1).gains));
		assertEquals("[0, 255]", Arrays.toString(new StereoBalance(0.0, 1).gains));
		assertEquals("[255, 0]", Arrays.toString(new StereoBalance(1.0, 1).gains));
	}
}
