package com.ws.up.music;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.ws.up.AppTest;
import com.ws.up.home.HomeScreen;
import com.ws.up.media.PhoneMicrophone;
import com.ws.up.media.PhoneMusic;
import com.ws.up.media.PhoneVisualizer;
import com.ws.up.ui.service.MusicPlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The folder scan on a phone set to Traditional Chinese, whose MP3s carry ID3v1 text in Big5. The tag reader
 * takes its charset from the locale when it first loads, so this runs as a class of its own (its own JVM).
 */
@Config(qualifiers = "zh-rTW", shadows = { PhoneMicrophone.class, PhoneVisualizer.class, HomeScreen.class })
public class MusicTraditionalChineseTest extends AppTest {

	/** The stand-in writes each character's low byte: the Big5 bytes, one to a character. */
	static String big5(String text) {
		return new String(text.getBytes(Charset.forName("Big5")), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void folderScanReadsBig5Id3v1Tags() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Tagged");
		PhoneMusic.writeMp3(new File(dir, "a.mp3"), big5("晚風輕拂"), big5("陳歌手"), null, null);
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();

		service.scanFolder(dir.getAbsolutePath());

		assertEquals("陳歌手/晚風輕拂", service.getTrack(0).artist + "/" + service.getTrack(0).title);
	}
}
