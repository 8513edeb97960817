/*
 * Posted when the signal turns stable; it stops detection, with a result dialog, only if detection
 * is still running, so a late signal after a timeout or pause does nothing.
 */
package com.ws.up.ui.frags.game;

final class HeartStopCheckRunnable implements Runnable
{
	final HeartRateCallback owner;
	
	HeartStopCheckRunnable(HeartRateCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		if(owner.outer.detecting)
			owner.outer.stopDetection(false);
	}
}
