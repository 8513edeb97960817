/*
 * Posted 20 s after a detection starts, it ends the detection as a normal finish, with its result
 * dialog.
 */
package com.ws.up.ui.frags.game;

final class DetectionTimeoutRunnable implements Runnable
{
	final HeartFeelFragment owner;
	
	DetectionTimeoutRunnable(HeartFeelFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		if(owner.detecting)
			if(System.currentTimeMillis() - owner.startTime > 19000)
				owner.stopDetection(false);
	}
}
