/*
 * Runs on TaskScheduler after a right answer and passes the next-round step to the fragment
 * activity's UI thread.
 */
package com.ws.up.ui.frags.game;

final class NextRoundRunnable implements Runnable
{
	final BabyColorFragment fragment;
	
	NextRoundRunnable(BabyColorFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void run()
	{
		fragment.getActivity().runOnUiThread(new UiNextRoundRunnable(this));
	}
}
