/*
 * Posted after a track completes; on the handler's thread it sets the play button image from a
 * fixed resource id.
 */
package com.ws.up.ui.frags.scene;

final class ShowDefaultIconRunnable implements Runnable { //展示默认的按钮
    final MusicServiceListener listener;

    ShowDefaultIconRunnable(MusicServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.playButton.setImageResource(2130837647);
    }
}
