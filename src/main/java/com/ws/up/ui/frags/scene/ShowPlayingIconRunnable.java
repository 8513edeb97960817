/*
 * Posted when playback resumes; on the fragment's handler it switches the play button to the
 * playing icon, undoing ShowPausedIconRunnable.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;

final class ShowPlayingIconRunnable implements Runnable { //展示播放的按钮
    final MusicServiceListener listener;

    ShowPlayingIconRunnable(MusicServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.playButton.setImageResource(R.drawable.icon_music_playing);
    }
}
