/*
 * Shows the seconds left of the 20-second heart detection on the start button and reposts itself
 * on uiHandler every second until detecting turns false.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AppUtil;

final class CountdownRunnable implements Runnable
{
	final HeartFeelFragment owner;
	
	CountdownRunnable(HeartFeelFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		if(owner.detecting)
		{
			// Whole seconds, rounded down: at 7.4 s elapsed this gives 7, so the button shows 13.
			int seconds = (int)((System.currentTimeMillis() - owner.startTime) / 1000);
			owner.startButton.setText(AppUtil.getString(R.string.detecting) + " (" + (20 - seconds) + ")");
			owner.uiHandler.postDelayed(this, 1000);
		}
	}
}
