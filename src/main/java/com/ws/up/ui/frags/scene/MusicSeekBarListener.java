/*
 * Seeks the music service when the user releases the seek bar. Progress changes during the drag
 * are ignored.
 */
package com.ws.up.ui.frags.scene;

import android.widget.SeekBar;

final class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MusicFragment fragment;

    MusicSeekBarListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (fragment.musicService != null) {
            int progress = seekBar.getProgress();
            int duration = fragment.musicService.getDuration();
            int max = seekBar.getMax();
            // Maps bar progress back to a track position. For example, progress 250 of max 1000 on
            // a duration of 120000 seeks to 30000. The multiply comes before the divide so integer
            // division does not drop the fraction.
            fragment.musicService.seekTo((progress * duration) / max);
        }
    }
}
