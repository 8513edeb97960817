/*
 * On the UI thread, shows the seconds left and the hits while within 30 s of startTime, and
 * finishes the game once 30 s have passed.
 */
package com.ws.up.ui.frags.game;

final class PinchUiTickRunnable implements Runnable
{
	final PinchTickRunnable tick;

	PinchUiTickRunnable(PinchTickRunnable tick)
	{
		this.tick = tick;
	}
	
	@Override
	public final void run()
	{
		long elapsed = System.currentTimeMillis() - tick.owner.startTime;
		// For example, 12.7 s elapsed shows "18S". After startTime is cleared, elapsed becomes the
		// whole clock time, so a late tick calls finishGame, which does nothing while startTime is
		// 0.
		if(0 <= elapsed && elapsed <= 30000)
		{
			tick.owner.restTime.setText(Integer.toString(30 - (int)(elapsed / 1000)) + "S");
			tick.owner.hitsScore.setText(Integer.toString(tick.owner.hits));
		}
		else if(elapsed > 30000)
		{
			tick.owner.finishGame(false);
		}
	}
}
