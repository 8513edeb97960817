/*
 * Posted when playback pauses; on the fragment's handler it switches the play button to the paused
 * icon.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;

final class ShowPausedIconRunnable implements Runnable { //展示暂停的按钮
    final MusicServiceListener listener;

    ShowPausedIconRunnable(MusicServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.playButton.setImageResource(R.drawable.icon_music_paused);
    }
}
