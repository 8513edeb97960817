/*
 * Turns a day/night timer on or off on its device using two countdown timers: a start one built
 * from dawnTime and an end one built from duskTime. Position 0 sends the start timer, and
 * TimerUpdateHandler then sends the end one. Position 2 deletes the start timer, and
 * TimerDeleteHandler then deletes the end one. isOn is flipped before sending, and the handlers
 * flip it back when a step fails.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.CountdownTaskRunner;
import com.ws.up.frame.devices.slaves.DeleteTaskRunner;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.up.ui.view.SwitchListener;
import com.ws.utils.TaskScheduler;

public final class TimerSwitchListener extends SwitchListener
{
	CountdownItem timer;

	final TimerListAdapter adapter;

	/**
	 * The start and end items are copied from the timer once, at construction. getView builds a
	 * new listener on every bind, so they pick up edits at that point.
	 */
	private CountdownItem startItem = new CountdownItem();

	CountdownItem endItem = new CountdownItem();

	/**
	 * Monitor that TimerDeleteSuccessHandler notifies once both timers have been deleted.
	 */
	Object lock = new Object();

	public TimerSwitchListener(TimerListAdapter adapter, CountdownItem timer)
	{
		this.adapter = adapter;
		this.timer = timer;

		// Ids 1 and 2 tell the start and end timers apart, and a repeatMask of -1 sets every bit.
		startItem.timerId = 1;
		startItem.type = 2;
		startItem.countdownSeconds = timer.dawnTime;
		startItem.repeatMask = -1;
		startItem.onMode = timer.onMode;

		startItem.deviceAddr = timer.deviceAddr;

		endItem.timerId = 2;
		endItem.type = 2;
		endItem.countdownSeconds = timer.duskTime;
		endItem.repeatMask = -1;
		endItem.offMode = timer.offMode;

		endItem.deviceAddr = timer.deviceAddr;
	}

	@Override
	public void onSwitchChanged(int newPos, int oldPos, SimpleSwitch whichSwitch)
	{
		// The device is looked up by deviceAddr. When it is missing, both cases show a toast and
		// leave isOn and the device unchanged.
		GroupCtrlItem devItem = CoreData.getDefaultGroup().findItemByName(timer.deviceAddr);

        switch (newPos)
        {
            case 0:
            	if (devItem == null)
            	{
            		TimerListAdapter.showNotConnectedToast(timer.deviceName);
            		break;
            	}

				// isOn is flipped before the device answers; the handlers undo this flip on
				// failure.
				timer.isOn = !timer.isOn;

            	final CountdownTaskRunner updateTaskRunner = new CountdownTaskRunner(devItem.getSlave().getId(), startItem);
            	updateTaskRunner.setCallback(new TimerUpdateHandler(this, whichSwitch, oldPos, devItem));
                TaskScheduler.getInstance().submit(updateTaskRunner);

            	break;
            case 2:
            	if (devItem == null)
            	{
            		TimerListAdapter.showNotConnectedToast(timer.deviceName);
            		break;
            	}

            	timer.isOn = !timer.isOn;

            	final DeleteTaskRunner deleteTaskRunner = new DeleteTaskRunner(devItem.getSlave().getId(), startItem);
            	deleteTaskRunner.setCallback(new TimerDeleteHandler(this, whichSwitch, oldPos, devItem));
                TaskScheduler.getInstance().submit(deleteTaskRunner);

            	break;
        }
	}

	/**
	 * Queues a SwitchUpdateRunnable for this listener and the given switch on the shared
	 * scheduler.
	 */
	public void queueSwitchUpdate(SimpleSwitch whichSwitch)
	{
		TaskScheduler.getInstance().submit(new SwitchUpdateRunnable(this, whichSwitch));
	}
}
