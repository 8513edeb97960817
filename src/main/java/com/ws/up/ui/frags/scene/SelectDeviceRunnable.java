/*
 * Restores both spinners of a TimerCountdownFragment on the UI thread. The device spinner goes to
 * the index in devices whose entry equals the selected item's slave name, or to 0 when nothing
 * matches or nothing is selected; the action spinner goes to taskPos.
 */
package com.ws.up.ui.frags.scene;

import android.util.Log;

import java.util.ArrayList;

final class SelectDeviceRunnable implements Runnable {
	private final ArrayList devices;
	private final int taskPos;
	
	SelectDeviceRunnable(PostToUiRunnable parent, ArrayList devices, int taskPos) {
		this.parent = parent;
		this.devices = devices;
		this.taskPos = taskPos;
	}
	
	@Override
	public final void run() {
		int selectedPos = 0;
		/* find the correct position for this item */
		if (parent.fragment.selectedItem != null) {
			String selectedName = parent.fragment.selectedItem.getSlave().getName();
			for (int i = 0; i < devices.size(); i++) {
				if (selectedName.equals(devices.get(i))) {
					selectedPos = i;
					break;
				}
			}
		} else {
			Log.e(TimerCountdownFragment.TAG, "control item not found!");
		}
		
		// Both setSelection calls fire the fragment's onItemSelected, which then sets selectedItem
		// and taskId from these positions.
		parent.fragment.deviceSpinner.setSelection(selectedPos, true);
		parent.fragment.actionSpinner.setSelection(taskPos, true);
		
		Log.d(TimerCountdownFragment.TAG, "devPos:" + selectedPos + ", mtaskId:" +
				taskPos);
	}
	
	final PostToUiRunnable parent;
}
