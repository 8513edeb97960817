/*
 * Stand-in for the phone's music: the media store's audio table (the "media" content provider
 * MusicPlayService.scanMusic queries, external and internal volumes) and the MP3 files on the
 * phone's storage. Each track added is also made playable by Robolectric's media player
 * (ShadowMediaPlayer media info: its duration). Files are written with the tags a phone's MP3s
 * carry: an ID3v2.3 tag at the front (TIT2, TPE1, TALB text frames) and/or an ID3v1 tag in the
 * last 128 bytes.
 */
package com.ws.up.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhoneMusic extends ContentProvider {

	private final List<Map<String, Object>> external = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> internal = new ArrayList<Map<String, Object>>();

	/** Puts a media store with no tracks on the phone (authority "media"). */
	public static PhoneMusic install() {
		return Robolectric.buildContentProvider(PhoneMusic.class).create("media").get();
	}

	/** Adds a row to the external (or internal) audio table; the path becomes playable. */
	public PhoneMusic add(boolean onInternal, String title, String artist, String album, long durationMs,
			String path, boolean isMusic) {
		List<Map<String, Object>> rows = onInternal ? internal : external;
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(MediaStore.Audio.Media._ID, (long) (external.size() + internal.size() + 1));
		row.put(MediaStore.Audio.Media.ARTIST, artist);
		row.put(MediaStore.Audio.Media.TITLE, title);
		row.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(path).getName());
		row.put(MediaStore.Audio.Media.DATA, path);
		row.put(MediaStore.Audio.Media.DURATION, durationMs);
		row.put(MediaStore.Audio.Media.ALBUM, album);
		row.put(MediaStore.Audio.Media.IS_MUSIC, isMusic ? 1 : 0);
		rows.add(row);
		playable(path, (int) durationMs);
		return this;
	}

	/** Lets the media player open the path; it plays for durationMs. */
	public static void playable(String path, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/**
	 * Writes an MP3 file of 60 s (playable) with an ID3v2.3 tag when v2Title is not null and an
	 * ID3v1 tag when v1Title is not null.
	 */
	public static File writeMp3(File file, String v1Title, String v1Artist, String v2Title, String v2Artist)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (v2Title != null) {
			ByteArrayOutputStream frames = new ByteArrayOutputStream();
			frame(frames, "TIT2", v2Title);
			frame(frames, "TPE1", v2Artist);
			frame(frames, "TALB", "Album");
			int size = frames.size();
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0,
					(byte) ((size >> 21) & 0x7f), (byte) ((size >> 14) & 0x7f), (byte) ((size >> 7) & 0x7f), (byte) (size & 0x7f) });
			frames.writeTo(out);
		}
		out.write(new byte[1024]);
		if (v1Title != null) {
			byte[] tag = new byte[128];
			put(tag, 0, 3, "TAG");
			put(tag, 3, 30, v1Title);
			put(tag, 33, 30, v1Artist);
			put(tag, 63, 30, "Album");
			out.write(tag);
		}
		file.getParentFile().mkdirs();
		FileOutputStream f = new FileOutputStream(file);
		try {
			out.writeTo(f);
		} finally {
			f.close();
		}
		playable(file.getAbsolutePath(), 60000);
		return file;
	}

	private static void frame(ByteArrayOutputStream frames, String id, String text) throws IOException {
		if (text == null)
			return;
		byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
		int size = data.length + 1;
		frames.write(id.getBytes(StandardCharsets.ISO_8859_1));
		frames.write(new byte[] { (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, 0, 0 });
		frames.write(data);
	}

	private static void put(byte[] tag, int at, int width, String text) {
		if (text == null)
			return;
		byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(b, 0, tag, at, Math.min(width, b.length));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<Map<String, Object>> rows;
		if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri))
			rows = external;
		else if (MediaStore.Audio.Media.INTERNAL_CONTENT_URI.equals(uri))
			rows = internal;
		else
			return null;
		boolean musicOnly = selection != null && selection.replace(" ", "").equals(MediaStore.Audio.Media.IS_MUSIC + "!=0");
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			if (musicOnly && ((Integer) row.get(MediaStore.Audio.Media.IS_MUSIC)) == 0)
				continue;
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = row.get(projection[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
