/*
 * The UI-thread half of NextRoundRunnable: it starts the next color round on the fragment reached
 * through its parent.
 */
package com.ws.up.ui.frags.game;

final class UiNextRoundRunnable implements Runnable
{
	final NextRoundRunnable parent;
	UiNextRoundRunnable(NextRoundRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void run()
	{
		parent.fragment.showNextColor();
	}
}
