/*
 * Shows the play-mode icon after a mode change. Modes 0, 1 and 2 pick the cycle, single-cycle and
 * random icons, and any other value throws ArrayIndexOutOfBoundsException.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;

final class ShowPlayModeIconRunnable implements Runnable {
    private final int mode;
    final MusicServiceListener listener;

    ShowPlayModeIconRunnable(MusicServiceListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void run() {
        int[] drawableIds = {R.drawable.icon_music_cycle, R.drawable.icon_music_single_cycle, R.drawable.icon_music_random}; //播放模式，循环，随机等
        listener.fragment.playModeButton.setBackgroundResource(drawableIds[mode]); //展示播放模式
    }
}
