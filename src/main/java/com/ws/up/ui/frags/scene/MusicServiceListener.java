/*
 * Bridges MusicPlayService callbacks to the music screen. Each callback posts a small runnable to
 * the fragment's handler, which changes the play button, the play-mode icon or the list. A track
 * change goes through refreshSongs, which posts as well.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.ui.service.PlayListener;
import com.ws.up.ui.service.TrackInfo;

/**
 * 音乐服务监听
 */
final class MusicServiceListener extends PlayListener {
    final MusicFragment fragment;

    MusicServiceListener(MusicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onTrackCompleted() {
        fragment.handler.post(new ShowDefaultIconRunnable(this));
    }

    @Override
    public final void onPlayModeChanged(int from, int to) {
        // Only the new mode is passed on; it indexes the three icons in ShowPlayModeIconRunnable.
        fragment.handler.post(new ShowPlayModeIconRunnable(this, to)); 
    }

    @Override
    public final void onTrackChanged(TrackInfo track) {
        fragment.refreshSongs(); //新的歌曲
    }

    @Override
    public final void onPaused() {
        fragment.handler.post(new ShowPausedIconRunnable(this));
    }

    @Override
    public final void onResumed() {
        fragment.handler.post(new ShowPlayingIconRunnable(this));
    }

    @Override
    public final void onPlaylistRefreshed() {
        fragment.handler.post(new RefreshSongListRunnable(this));
    }
}
