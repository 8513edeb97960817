/*
 * Seek-bar handler that writes a bar's position into the shared static barValues only when the
 * finger is lifted. Moves during dragging are ignored, and nothing is sent from here.
 */
package com.ws.up.ui.frags.music;

import android.widget.SeekBar;

// 如果seekbar的数值发生修改，这里保存最新数值
final class LevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final MusicLightingFragment fragment;

    LevelSeekListener(MusicLightingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        for (int ii = 0; ii < MusicLightingFragment.levelIds.length; ii++)
        {
            if (MusicLightingFragment.levelIds[ii] == seekBar.getId())
            {
                // The value is stored as a fraction of the bar's max, e.g. progress 50 of max 100
                // gives 0.5. The index matches levelIds, so barValues[ii] belongs to this bar.
                MusicLightingFragment.barValues[ii] = ((double) seekBar.getProgress()) / seekBar.getMax();
            }
        }
    }
}
