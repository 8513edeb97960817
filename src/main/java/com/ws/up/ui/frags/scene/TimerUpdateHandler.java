/*
 * First stage of turning a day/night timer on, run with the device's answer to sending the start
 * timer. It rolls back on failure or sends the end timer on success.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.CountdownTaskRunner;
import com.ws.up.frame.devices.slaves.ErrorCodeListener;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.utils.TaskScheduler;

final class TimerUpdateHandler implements ErrorCodeListener
{
	final TimerSwitchListener owner;
	private final SimpleSwitch switchView;
	private final int previousState;
	private final GroupCtrlItem devItem;

	TimerUpdateHandler(TimerSwitchListener owner, SimpleSwitch whichSwitch, int previousState, GroupCtrlItem devItem)
	{
		this.owner = owner;
		this.switchView = whichSwitch;
		this.previousState = previousState;
		this.devItem = devItem;
	}

	@Override
	public void onErrorCode(int code)
	{
		// Only code 0 counts as success here, unlike the delete chain, which also accepts 7. A
		// failure restores the old switch position and flips isOn back.
		if (code != 0)
		{
			AppUtil.showToast(R.string.alert_update_failed, false);
			switchView.setState(previousState);
			owner.timer.isOn = !owner.timer.isOn;
		}
		else
		{
			// Sends owner.endItem, the dusk timer, and hands its result to the final stage.
			final CountdownTaskRunner updateTaskRunner = new CountdownTaskRunner(devItem.getSlave().getId(), owner.endItem);
			updateTaskRunner.setCallback(new TimerUpdateSuccessHandler(this, switchView, previousState, devItem));
			TaskScheduler.getInstance().submit(updateTaskRunner);
		}
	}
}
