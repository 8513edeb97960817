/*
 * Self-rescheduling tick that moves the seek bar to match playback, reposting itself every 50 ms
 * through the fragment's handler.
 */
package com.ws.up.ui.frags.scene;

final class MusicProgressUpdater implements Runnable {
    final MusicFragment fragment;

    MusicProgressUpdater(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.musicService != null && fragment.musicService.isPlaying()) {
            int position = fragment.musicService.getCurrentPosition();
            // Scales the position into the bar's range. For example, max 1000 with position 30000
            // of duration 120000 gives 250.
            fragment.seekBar.setProgress((fragment.seekBar.getMax() * position) / fragment.musicService.getDuration());
        }
        // It reposts even when paused or unbound, so the tick keeps running.
        fragment.handler.postDelayed(this, 50L);
    }
}
