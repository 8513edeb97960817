/*
 * Sets the device and action spinners of a TimerAlarmFragment to stored positions;
 * TimerAlarmFragment posts it to the UI scheduler one second after building its view when it edits
 * an existing alarm.
 */
package com.ws.up.ui.frags.scene;

final class SpinnerSelectRunnable implements Runnable
{
	private final int devicePos;
	private final int actionPos;

	SpinnerSelectRunnable(TimerAlarmFragment fragment, int devicePos, int actionPos)
	{
		this.fragment = fragment;
		this.devicePos = devicePos;
		this.actionPos = actionPos;
	}

	@Override
	public final void run()
	{
		fragment.deviceSpinner.setSelection(devicePos, true);
		fragment.actionSpinner.setSelection(actionPos, true);
	}

	final TimerAlarmFragment fragment;
}
