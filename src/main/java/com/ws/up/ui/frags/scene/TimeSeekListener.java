package com.ws.up.ui.frags.scene;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

final class TimeSeekListener implements OnSeekBarChangeListener
{
	final BreathEditFragment fragment;

	TimeSeekListener(BreathEditFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only user drags update the time label; progress set from code is ignored here.
        if (fromUser)
           fragment.adapter.updateTimeLabel(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    	//empty
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    	//empty
    }
}
