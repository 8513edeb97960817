/*
 * Refreshes the music screen from the service's state: the play/pause icon, current title and
 * artist, the list's playing marks and the play mode display. Does nothing while unbound.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.ui.service.TrackInfo;

final class MusicUiUpdater implements Runnable {
	
	final MusicFragment fragment;
	
	MusicUiUpdater(MusicFragment musicFragment) {
		fragment = musicFragment;
	}

	@Override
	public void run() {

        if (fragment.musicService != null) {
            fragment.playButton.setImageResource(fragment.musicService.isPlaying()
                    ? R.drawable.icon_music_playing
                    : R.drawable.icon_music_paused);

            int curIndex = fragment.musicService.getCurrentIndex();
            // A negative or too-large index skips the title, artist and list updates, but the icon
            // and play mode are still refreshed.
            if (curIndex >= 0 && curIndex < fragment.musicService.getTrackCount()) {
                TrackInfo trackInfo = fragment.musicService.getTrack(fragment.musicService.getCurrentIndex());
                fragment.songNameText.setText(trackInfo.title);
                fragment.artistText.setText(trackInfo.artist);
                fragment.listAdapter.notifyDataSetChanged();
            }
            // Passes the current mode as both the new and the old value, which re-applies it to
            // the display.
            fragment.serviceCallback.onPlayModeChanged(fragment.musicService.getPlayMode(), fragment.musicService.getPlayMode());
        }
	}
}
