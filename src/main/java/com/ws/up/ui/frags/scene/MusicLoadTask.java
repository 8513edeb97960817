/*
 * Background work submitted when the music service connects. It scans for music if the service has
 * no tracks, then restores the track and playback position saved in the UI config.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;

final class MusicLoadTask implements Runnable {
    final MusicServiceConnection connection;

    MusicLoadTask(MusicServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        if (connection.fragment.musicService != null) {
            // Scanning first means the count checked below includes what was just found. For
            // example, a saved index of 4 is resumed only if there are now at least 5 tracks.
            if (connection.fragment.musicService.getTrackCount() == 0) {
                connection.fragment.musicService.scanMusic();
            }
            // Resumes the saved song and position when nothing is playing and the saved index is
            // below the track count.
            if (!connection.fragment.musicService.isPlaying() && CoreData.getInstance().uiConfig.lastMusicPlayIdx < connection.fragment.musicService.getTrackCount()) {
                connection.fragment.musicService.playTrack(CoreData.getInstance().uiConfig.lastMusicPlayIdx);
                connection.fragment.musicService.seekTo((int) CoreData.getInstance().uiConfig.lastPlayDur);
            }
        }
    }
}
