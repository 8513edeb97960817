/*
 * Each scheduled tick of the pinch game hands a PinchUiTickRunnable to the activity's UI thread,
 * where the boards are updated.
 */
package com.ws.up.ui.frags.game;

final class PinchTickRunnable implements Runnable
{
	final PinchBombFragment owner;

	PinchTickRunnable(PinchBombFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.getActivity().runOnUiThread(new PinchUiTickRunnable(this));
	}
}
