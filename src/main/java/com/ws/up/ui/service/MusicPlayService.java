/*
 * Android service that builds a music playlist from the media store and from scanned folders,
 * plays it through one MediaPlayer, and drives light colors from the audio spectrum. Scans fill
 * pendingList, and refreshPlaylist merges it with musicList, drops duplicate paths, sorts it and
 * swaps it in. playTrack prepares a track synchronously; the prepared listener starts it and
 * notifies the PlayListener, and the completion listener moves on through playNext according to
 * the loop mode. A Visualizer on the same audio session feeds throttled FFT data to a spectrum
 * callback, which averages the decibel values and sends a color to the default device group
 * through the task scheduler.
 */
package com.ws.up.ui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.MusicInfo;
import com.ws.utils.MusicTagParser;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;
import com.ws.utils.Util;
import com.ws.utils.tag.Id3v2Tag;
import com.ws.utils.tag.Mp3TagReader;
import com.ws.utils.tag.TagDataException;
import com.ws.utils.tag.WarningException;
import com.ws.utils.text.TextSpan;
import com.ws.utils.text.TextTokenizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 客户端使用方法：
 *  startService(intent);
 *    bindService(intent, conn, Context.BIND_AUTO_CREATE);
 *      service = ((ServiceBinder) binder).getService();
 *  
 *  退出的时候：
 *    stopService(intent);
 *
 */
public class MusicPlayService extends Service{
	final static String TAG = MusicPlayService.class.getSimpleName();
	/**
	 * Suffixes are matched case-sensitively against the end of a path, but scanFileForMusic reads
	 * tags only for the .mp3 entry, so the other suffixes add nothing there.
	 */
	public final static String[] SUPPORTED_EXTENSIONS = new String[]{ ".mp3", ".wma", ".ogg", ".acc" };
	/**
	 * Static, so the full external-storage walk in scanMusic runs at most once per process, even
	 * across service instances.
	 */
	private static boolean systemScanDone = false;
	private final boolean autoPlay = false;

	/** 当前准备播放且已经缓冲好的歌曲序号： 在musicList里面的索引 */
	int currentIndex = -1;
	private MediaPlayer mediaPlayer;
	private ServiceBinder binder;

	/**
	 * Raw lists of TrackInfo: musicList is the live playlist, and pendingList collects scan
	 * results until refreshPlaylist merges them and swaps them in.
	 */
	List musicList = new LinkedList();
	List pendingList = new LinkedList();
	/**
	 * setPlayListener replaces a null argument with a NullPlayListener, so callbacks are called
	 * without null checks.
	 */
	PlayListener playListener = new InitialPlayListener(this);

	private Equalizer equalizer;
	Visualizer visualizer;
	/**
	 * The track whose playing flag is set; onPrepared clears the flag on the old track before
	 * marking the new one.
	 */
	TrackInfo currentTrack = null;

	/**
	 * @param f 待添加的歌曲文件
	 * @param extension 支持的歌曲后缀名列表
	 * @return 可播放的歌曲数
	 */
	private final int scanFileForMusic(File f, String[] extension) {
		String path = f.getAbsolutePath();
		int addedCount = 0;

		// The four suffixes are distinct and all the same length, so a path matches at most one of
		// them, and each file adds 0 or 1.
		for (int i = 0; i < extension.length; i++) {
			if (!path.endsWith(extension[i]))
				continue;
			if (!extension[i].equals(".mp3"))
				continue;

			Mp3TagReader tagger = null;
			try {
				tagger = new Mp3TagReader(path);
			} catch (IOException e) {
				// unreadable file, skipped
			} catch (WarningException e) {
				// unsupported tag, skipped
			} catch (TagDataException e) {
				// invalid tag data, skipped
			}
			// Any of the three read failures leaves tagger null, and the file is skipped without a
			// report.
			if (null == tagger)
				continue;

			TrackInfo track = new TrackInfo();
			track.path = path;

			// ID3v1 takes priority when both tags are present, and then the fields come from
			// MusicTagParser rather than from the reader; with neither tag the title stays null
			// and the file is skipped below.
			if (tagger.hasId3v1Tag()) {
				MusicInfo taggedInfo = MusicTagParser.parse(path);
				track.title = taggedInfo.title;
				track.album = taggedInfo.album;
				track.artist = taggedInfo.artist;
			} else if (tagger.hasId3v2Tag()) {
				Id3v2Tag id3v2 = tagger.getId3v2Tag();

				track.title = id3v2.getTitle();
				track.album = id3v2.getAlbum();
				track.artist = id3v2.getArtist();
			}

			if (track.title == null || TextUtils.isEmpty(track.title))
				continue;

			pendingList.add(track);
			++addedCount;
		}
		return addedCount;
	}

	/**
	 * @param f File 音乐目录
	 * @param extension String[] 支持的歌曲后缀名列表
	 * @param recursively boolean true: 则扫描该目录下的所有子目录， 否则， 只扫描该目录
	 * @return 该目录下（不含子目录）可播放的歌曲数
	 */
	private final int scanDirectory(File f, String[] extension, boolean recursively) {
		if (null == f || null == extension || 0 == extension.length)
			return 0;

		int addedCount = 0;
		// A plain file is scanned directly; the userScanDir bookkeeping below applies only to
		// directories.
		if (!f.isDirectory()) {
			addedCount += scanFileForMusic(f, extension);
		} else {
			File[] flist = f.listFiles();
			if (null != flist) {
				for (int i = 0; i < flist.length; ++i) {
					// Results from subdirectories are not added to addedCount, which keeps the
					// contract of counting only this level; each subdirectory records itself in
					// userScanDir if it holds music directly.
					if (!flist[i].isDirectory())
						addedCount += scanFileForMusic(flist[i], extension);
					else if (recursively)
						scanDirectory(flist[i], extension, recursively);
				}
			}

			if (addedCount > 0) {
				// If a dir contains music, we should add it to the saved list for next time scan
				CoreData.getInstance().uiConfig.userScanDir.add(f.getAbsolutePath());
			}
		}
		return addedCount;
	}

	/** 歌曲的排序和随机控制 */
	public static int getPlayMode() {
		// 0 is in order, 1 is single repeat and 2 is random, as playNext interprets them.
		return CoreData.getInstance().uiConfig.musicLoopMode;
	}

	/** start from 0 */
	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final int getPlaybackPosition() {
		// Milliseconds from the MediaPlayer, the same value as getCurrentPosition.
		return (null != mediaPlayer) ? mediaPlayer.getCurrentPosition() : 0;
	}

	/** 总的歌曲数 */
	public final int getTrackCount() {
		return musicList.size();
	}

	public final TrackInfo getTrack(int idx) {
		// An out-of-range index, including the -1 used when nothing is selected, gives null
		// instead of throwing.
		return (idx >= 0 && idx < musicList.size()) ? (TrackInfo)musicList.get(idx) : null;
	}

	public final boolean isPlaying() {
		return (null == mediaPlayer) ? false : mediaPlayer.isPlaying();
	}

	/** 升序按照文件完整路径/名称排序 */
	private class PathComparator implements Comparator {
		public final int compare(Object arg0, Object arg1) {
			TrackInfo left = (TrackInfo)arg0;
			TrackInfo right = (TrackInfo)arg1;
			// Plain String order is case-sensitive and puts equal paths next to each other, which
			// the duplicate removal in refreshPlaylist depends on.
			return left.path.compareTo(right.path);
		}
	}

	/** 升序按照歌手和歌曲名称排序 */
	private class ArtistTitleComparator implements Comparator {
		/**
		 * These fallback spans are reused for titles that tokenize to nothing, so one instance
		 * must not compare on two threads at once.
		 */
		private TextSpan leftSpan;
		private TextSpan rightSpan;

		public ArtistTitleComparator () {
			leftSpan = new TextSpan();
			rightSpan = new TextSpan();
		}
		public final int compare(Object arg0, Object arg1) {
			TrackInfo left = (TrackInfo)arg0;
			TrackInfo right = (TrackInfo)arg1;
			// String.valueOf and append both turn null into the text null, so a missing artist or
			// title sorts as if it were that word.
			String leftTitle = new StringBuilder(String.valueOf(left.artist)).append(left.title).toString();
			String rightTitle = new StringBuilder(String.valueOf(right.artist)).append(right.title).toString();
			ArrayList leftList = TextTokenizer.getInstance().tokenize(leftTitle);
			ArrayList rightList = TextTokenizer.getInstance().tokenize(rightTitle);
			// An empty token list falls back to one span holding the whole string, so each side
			// always has at least one element to compare.
			if (0 == leftList.size()) {
				leftSpan.label = leftTitle;
				leftList.add(leftSpan);
			}
			if (0 == rightList.size()) {
				rightSpan.label = rightTitle;
				rightList.add(rightSpan);
			}

			int result = 0;
			int i = 0;
			int listSize = 1;
			if (leftList.size() < rightList.size())
				listSize = leftList.size();
			else
				listSize = rightList.size();
			// Compares token labels pairwise, up to the length of the shorter list.
			for (i = 0; i < listSize; i++) {
				TextSpan lPy = (TextSpan)leftList.get(i);
				TextSpan rPy = (TextSpan)rightList.get(i);
				result = lPy.label.compareTo(rPy.label);
				if (0 != result)
					break;
			}
			// When every shared token is equal, the side with more tokens sorts first: left [a,b]
			// against right [a,b,c] gives 3 - 2 = 1, which places left after right.
			if (i == listSize) {
				result = rightList.size() - leftList.size();
			}
			leftList.clear();
			rightList.clear();
			return result;
		}
	}

	private void refreshPlaylist() {
		pendingList.addAll(0, musicList); // add the current list to the new play list first
		// Sorting by path makes duplicates adjacent. The entries of the current list were inserted
		// first, and Collections.sort is stable, so they stay ahead of new entries with the same
		// path, and the existing TrackInfo objects are the ones kept.
		Collections.sort(pendingList, new PathComparator());
		for (int i = 0; i < pendingList.size() - 1; i++) {
			TrackInfo left = (TrackInfo)pendingList.get(i);
			TrackInfo right = (TrackInfo)pendingList.get(i + 1);
			if (left.path.equals(right.path)) {
				pendingList.remove(i + 1);
				// Stepping i back makes the loop compare the new neighbour at i+1 with the same
				// left entry, so three copies of one path collapse to one.
				i--;
			}
		}
		// Final order is by artist and title tokens. The merged list keeps the current track's own
		// entry, so currentIndex follows that track to its new position.
		Collections.sort(pendingList, new ArtistTitleComparator());

		// Then update the current play list
		TrackInfo current = getTrack(currentIndex);
		musicList = pendingList;
		// TrackInfo does not override equals, so indexOf matches by identity; a null current, when
		// nothing was selected, gives -1.
		currentIndex = musicList.indexOf(current);
		playListener.onPlaylistRefreshed();

		// A fresh pending list keeps later scans from writing into the list now being played.
		pendingList = new LinkedList();
	}

	/**
	 * Guard flag shared by scanMusic and scanFolder; a call made while a scan is running returns
	 * at once without scanning.
	 */
	public AtomicBoolean searching = new AtomicBoolean(false);

	private MediaScanClient scanClient = new MediaScanClient();
	/**
	 * scanClient receives this connection's callbacks.
	 */
	MediaScannerConnection scannerConnection = new MediaScannerConnection(this, scanClient);

	private class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		/**
		 * onMediaScannerConnected uses these values, so they must be set before the connection is
		 * made; it clears them afterwards.
		 */
		public String currentPath = "";
		public String mimeType = "";
		/**
		 * Counts scanFile requests that have not yet been answered; the answer that brings it to
		 * zero triggers the rescan.
		 */
		private AtomicInteger pendingScans = new AtomicInteger(0);

		private void scanPath(File path) {
			if (path.isDirectory()) {
				File[] files = path.listFiles();
				if (null != files) {
					for (int i = 0; i < files.length; i++)
						scanPath(files[i]);
				}
			} else {
				// Each file in the tree is counted before its scan request is sent, so
				// onScanCompleted can tell when the last answer has arrived.
				pendingScans.incrementAndGet();
				scannerConnection.scanFile(path.getAbsolutePath(), mimeType);
			}
		}

		public final void onMediaScannerConnected() {
			// Reset before the walk so that counts from an earlier connection do not carry over.
			pendingScans.set(0);
			scanPath(new File(currentPath));
			currentPath = "";
			mimeType = "";
		}

		public final void onScanCompleted(String path, Uri uri) {
			// pendingList is cleared on every completion; when the count reaches zero, scanMusic
			// rebuilds the list from the media store and the folders, and the connection is
			// closed.
			pendingList.clear();
			if (0 == pendingScans.decrementAndGet()) {
				scanMusic();
				scannerConnection.disconnect();
			}
		}
	}

	public final void scanMusic() {
		// Returns at once if a scan is already running; the finally below clears the flag even
		// when a query throws.
		if (searching.get()) {
			return;
		}
		searching.set(true);
		try {
			// Find all the music on the phone, the path may be not containing the saved path below.
			String[] MEDIA_COLUMNS = new String[] {
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.ALBUM
			};
			Cursor externalCursor = null;
			Cursor internalCursor = null;
			try {
				// Only rows with IS_MUSIC set are read, from both external and internal storage.
				externalCursor = getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MEDIA_COLUMNS,
						MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
				internalCursor = getContentResolver().query(
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MEDIA_COLUMNS,
						MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
				for (Cursor cursor : new Cursor[]{externalCursor, internalCursor}) {
					while (cursor.moveToNext()) {
						try {
							// Column indexes follow MEDIA_COLUMNS, and 5 is DURATION in
							// milliseconds. Tracks of 10 seconds or less are skipped, and a
							// missing or unparsable duration is reported and skipped.
							long duration = Long.parseLong(cursor.getString(5));
							if (duration <= 10000)
								continue;
						} catch (Throwable e) {
							CoreData.pushErrorReport(e);
							continue;
						}

						TrackInfo track = new TrackInfo();
						// Index 4 is DATA, the file path, which refreshPlaylist uses to merge
						// these rows with the folder-scan results.
						track.path = cursor.getString(4);
						track.title = cursor.getString(2);
						track.artist = cursor.getString(1);
						track.album = cursor.getString(6);

						if (track.title == null || TextUtils.isEmpty(track.title))
							continue;
						pendingList.add(track);
					}
				}
			} finally {
				if (null != externalCursor)
					externalCursor.close();
				if (null != internalCursor)
					internalCursor.close();
			}

			// Continue finding music in the dir user defined but do not contained in the system provider
			boolean foundInUserDefinedLibrary = false;
			// Each saved folder is scanned without recursion; recursive walks store every folder
			// that directly holds music, so subfolders are covered by their own entries.
			for (Object dir : CoreData.getInstance().uiConfig.userScanDir) {
				String path = (String) dir;
				int count = scanDirectory(new File(path), SUPPORTED_EXTENSIONS, false);
				if (count > 0)
					foundInUserDefinedLibrary = true;
			}
			// Falls back to a recursive walk of external storage only when no saved folder yielded
			// a track, and only once per process; that walk also records the folders that hold
			// music for the next scan.
			if (!foundInUserDefinedLibrary && !systemScanDone) {
				systemScanDone = true;
				// If can not find any music in the saved library dirs, scan the sdcard now, this will be time-consuming
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				scanDirectory(new File(path), SUPPORTED_EXTENSIONS, true);
			}

			// Runs even when nothing was found, so the playlist is still re-sorted and listeners
			// still receive onPlaylistRefreshed.
			refreshPlaylist();

		} finally {
			searching.set(false);
		}
	}

	public final void scanFolder(String path) {
		String[] extension = SUPPORTED_EXTENSIONS;
		// Uses the same guard as scanMusic, but skips the media store and walks only the given
		// path, recursively.
		if (searching.get()) {
			return;
		}

		searching.set(true);
		try {
			scanDirectory(new File(path), extension, true);
			refreshPlaylist();
		} finally {
			searching.set(false);
		}
	}

	public static class MusicIntentReceiver extends BroadcastReceiver {
		private MusicPlayService service = null;

		/**
		 * The no-argument form leaves service null, so onReceive and unregister do nothing.
		 */
		public MusicIntentReceiver() {
		}

		public MusicIntentReceiver(MusicPlayService service) {
			this.service = service;
			if (null == this.service)
				return;
			// Listening for the audio-becoming-noisy broadcast pauses playback when output is
			// about to move to the speaker, for example when headphones are unplugged.
			this.service.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		}

		public final void unregister() {
			if (null != service)
				service.unregisterReceiver(this);
		}

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				if (null != service)
					service.setPlaying(false);
			}
		}
	}
	private MusicIntentReceiver noisyReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		// onBind returns this binder, which hands bound clients the service instance.
		this.binder = new ServiceBinder(this);

		mediaPlayer = new MediaPlayer();
		// A partial wake lock keeps the CPU running during playback with the screen off.
		mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
		mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener());

		// Audio effects can fail to initialize; a failure is reported and shown as a toast,
		// leaving equalizer or visualizer null, and later code checks for that.
		try {
			equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
			equalizer.setEnabled(true);

			visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
			// Uses the largest allowed capture size and half the maximum capture rate, with both
			// waveform and FFT capture requested.
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			visualizer.setDataCaptureListener(
					captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
		} catch (Throwable e) {
			CoreData.pushErrorReport(e);
			AppUtil.showToast(R.string.player_service_init_failed, true);
		}

		noisyReceiver = new MusicIntentReceiver(this);
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first, then the effects are released, then the player they
		// are attached to.
		noisyReceiver.unregister();
		if (null != equalizer)
			equalizer.release();
		if (null != visualizer)
			visualizer.release();
		mediaPlayer.release();
		super.onDestroy();
	}

	// control method

	/** @param mode 0: 顺序播放, 1: 单曲循环, 2: 随机播放 */
	public final void setPlayMode(int mode) {
		// Values outside 0..2 are ignored without notifying the listener; the mode is stored in
		// the shared UI config, where getPlayMode and playNext read it.
		if (mode < 0 || mode >= 3)
			return;
		int oldMode = CoreData.getInstance().uiConfig.musicLoopMode;
		CoreData.getInstance().uiConfig.musicLoopMode = mode;
		playListener.onPlayModeChanged(oldMode, mode);
	}

	/** @param idx 设置当前要播放的歌曲序号 */
	public final void playTrack(int idx) {
		// An out-of-range index, including the -1 that playNext produces on an empty list, leaves
		// everything unchanged.
		if (null == musicList || idx < 0 || idx >= musicList.size())
			return;

		// Set before preparing, because the prepared listener reads currentIndex to choose the
		// track it marks and announces.
		currentIndex = idx;
		// play the music
		mediaPlayer.stop();
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(((TrackInfo)musicList.get(currentIndex)).path);

			// Synchronous prepare; on success the prepared listener starts playback. A failure is
			// only reported, so nothing plays and currentIndex still points at the failed track.
			mediaPlayer.prepare();
		} catch (Throwable e) {
			CoreData.pushErrorReport(e);
		}
	}

	public final void setPlaying(boolean playing) {
		if (null == mediaPlayer)
			return;
		// Does nothing when the player is already in the requested state, so listeners get no
		// repeated pause or resume events.
		if (isPlaying() == playing)
			return;

		if (!playing) {
			mediaPlayer.pause();
			if (null != visualizer)
				visualizer.setEnabled(false);
			playListener.onPaused();
		} else {
			// Resumes only when something has played before; otherwise it starts the next track by
			// play mode. For example, a first press with currentIndex -1 in mode 0 plays index 0.
			if (mediaPlayer.getCurrentPosition() > 0 && currentIndex >= 0) {
				mediaPlayer.start();
				if (null != visualizer)
					visualizer.setEnabled(true);
				playListener.onResumed();
			} else {
				playNext();
			}
		}
	}

	public final void seekTo(int msec) {
		if (null != mediaPlayer)
			mediaPlayer.seekTo(msec);
	}

	public final void setPlayListener(PlayListener listener) {
		if (null != listener)
			this.playListener = listener;
		else
			this.playListener = new NullPlayListener(this);
	}

	public final void playNext() {
		int idx = -1;

		// An empty list leaves idx at -1, which playTrack ignores.
		if (null != musicList && musicList.size() > 0) {
			idx = currentIndex;
			switch (CoreData.getInstance().uiConfig.musicLoopMode) {
			case 0: // in order
				// Wraps from the last track to the first: with 5 tracks, index 4 goes to 0, and -1
				// goes to 0.
				idx = (currentIndex + 1) % musicList.size();
				break;
			case 1: // single cycle
				idx = currentIndex;
				break;
			case 2: // random order
				// Picks an index in 0..size-1, which can be the current track again.
				idx = ((int) (Math.random() * Integer.MAX_VALUE)) % musicList.size();
				break;
			// Unknown modes keep idx at currentIndex, which replays the track as mode 1 does.
			default:
				break;
			}
		}
		playTrack(idx);
	}

	public final int getDuration() {
		return (null != mediaPlayer) ? mediaPlayer.getDuration() : 0;
	}

	public final int getCurrentPosition () {
		return (null != mediaPlayer) ? mediaPlayer.getCurrentPosition() : 0;
	}

	private class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		public final void onCompletion(MediaPlayer mp) {
			try {
				// Short pause before moving on; it blocks the thread that delivers the callback.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				CoreData.pushErrorReport(e);
			}
			// The listener hears of completion before the next track is chosen, and the visualizer
			// stays off until the next track is prepared.
			playListener.onTrackCompleted();
			if (null != visualizer)
				visualizer.setEnabled(false);
			playNext();
		}
	}

	private class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
		public final void onPrepared(MediaPlayer mp) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				CoreData.pushErrorReport(e);
			}
			// Moves the playing flag from the previous track to the track at currentIndex.
			if (null != currentTrack)
				currentTrack.playing = false;
			currentTrack = getTrack(currentIndex);
			if (null != currentTrack)
				currentTrack.playing = true;

			if (null != visualizer)
				visualizer.setEnabled(true);
			// Playback starts on every successful prepare, so playTrack alone is enough to play a
			// track.
			mp.start();
			if (null != playListener)
				playListener.onTrackChanged((TrackInfo)musicList.get(currentIndex));
		}
	}

	/**
	 * Receives the decibel array built by the capture listener; a null value skips the color path
	 * in onFftDataCapture.
	 */
	SpectrumCallback spectrumListener = new SpectrumColorListener();

	/** 基于音乐频谱特征值的灯光变化控制 */
	private class SpectrumColorListener implements SpectrumCallback {
		private AudioAnalyzer analyzer;

		public SpectrumColorListener() {
			analyzer = new AudioAnalyzer();
		}

		public final void onSpectrumData(int[] fftDB) {
			double db = 0;
			for (int i : fftDB)
				db += i;
			// Averages the per-band values into one level: [20, 30, 40] gives 30. An empty array
			// gives 0.0 / 0, which is NaN.
			db /= fftDB.length;

			// AudioAnalyzer maps the level to a color. The dispatch runs on the task scheduler, so
			// device updates do not hold up the capture callback.
			final Util.UIColor c = analyzer.toColor(db);

			// Update slaves in async mode
			TaskScheduler.getInstance().execute(new ColorUpdateTask(db, c));
		}

		private class ColorUpdateTask implements Runnable {
			private final double db;
			private final Util.UIColor color;

			ColorUpdateTask(double db, Util.UIColor color) {
				this.db = db;
				this.color = color;
			}

			public final void run () {
				// Sends the color, with both trailing values 0.0, to the default device group.
				CoreData.getDefaultGroup().dispatch(new StandardSlave.RGBCWContext(color, 0.0, 0.0), null);
			}
		}
	}

	Visualizer.OnDataCaptureListener captureListener = new VisualizerCaptureListener ();

	private class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
		/**
		 * Capture frames are dropped whenever tryTick refuses them, which bounds how often colors
		 * are sent.
		 */
		Throttle throttle = new Throttle(120L);
		private float[] points = null;

		public final void onFftDataCapture(Visualizer visualizer, byte[] data, int rate) {
			if (!throttle.tryTick())
				return;
			// With no devices in the default group there is nothing to color, so the work is
			// skipped.
			if (CoreData.getDefaultGroup().getItemCount() <= 0)
				return;
			// Captures longer than 256 bytes sample every step-th band: 1024 bytes gives step 4,
			// so 26 of the 102 bands are filled (0, 4, ..., 100), and the rest stay 0 in the
			// average.
			int step = data.length > 256 ? data.length / 256 : 1;
			// Four floats per band hold line endpoints x0, y0, x1, y1; the array is replaced only
			// when it is too small.
			if (null == points || points.length < data.length * 4)
				this.points = new float[data.length * 4];

			// One value per 10 bytes, from the real and imaginary parts data[10i] and data[10i+1].
			// 1024 bytes gives 102 values. A zero pair gives 0, like a skipped entry.
			int[] fft = new int[data.length / 10];
			for (int i = 0; i < fft.length; i += step) {
				points[i * 4 + 0] = i * 4 * 10;
				points[i * 4 + 2] = i * 4 * 10;

				byte rfk = data[10 * i];
				byte ifk = data[10 * i + 1];
				// Bytes are signed, so the sum of squares is at most 32768, about 45 dB. Real 3
				// and imaginary 4 give 25, 10*log10(25) ≈ 13.98, truncated to 13.
				float magnitude = rfk * rfk + ifk * ifk;
				int dbValue = magnitude > 0 ? (int)(10 * Math.log10(magnitude)) : 0;

				fft[i] = dbValue;

				points[i * 4 + 1] = 10;
				// y1 is 20 - 2*dB, so 13 dB gives -6.
				points[i * 4 + 3] = 10 - (dbValue * 2 - 10);
			}

			if (null != spectrumListener)
				spectrumListener.onSpectrumData(fft);
		}

		/**
		 * Waveform frames are ignored; only FFT data drives the colors.
		 */
		public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
		}
	}
}
