package com.ws.up.ui.service;

/**
 * Base callback class with empty methods, so a subclass overrides only the events it needs; the
 * service calls these on playback, mode and playlist changes.
 */
public class PlayListener {
	/** 音频播放结束事件 */
	public void onTrackCompleted() {
	}

	/** 暂停事件 */
	public void onPaused() {
	}

	/** 恢复播放事件 */
	public void onResumed() {
	}

	/** 播放列表更新事件 */
	public void onPlaylistRefreshed() {
	}

	/**
	 * 播放歌曲事件及UI更新回调函数，一般用于更新播放界面，如播放状态文字及进度条的更新
	 */
	public void onTrackChanged(TrackInfo info) {
	}

	public void onPlayModeChanged(int oldMode, int newMode) {
	}
}
