/*
 * Posted to the work scheduler by TimerCountdownFragment.loadDevices, it hands the device names
 * and the action position to a SelectDeviceRunnable, which it runs through
 * CoreData.activity.runOnUiThread.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;

import java.util.ArrayList;

final class PostToUiRunnable implements Runnable
{
	private final ArrayList devices;
	private final int taskPos;

	PostToUiRunnable(TimerCountdownFragment fragment, ArrayList devices, int taskPos) {
		this.fragment = fragment;
		this.devices = devices;
		this.taskPos = taskPos;
	}

	@Override
	public final void run() {
		CoreData.activity.runOnUiThread(new SelectDeviceRunnable(this, devices, taskPos));
	}

	/**
	 * Package-private so SelectDeviceRunnable can reach the fragment through parent.fragment.
	 */
	final TimerCountdownFragment fragment;
}
