/*
 * First stage of turning a day/night timer off, run with the device's answer to deleting the start
 * timer. On failure it undoes the switch and the isOn flag. On success it goes on to delete the
 * end timer.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.DeleteResultListener;
import com.ws.up.frame.devices.slaves.DeleteTaskRunner;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.utils.TaskScheduler;

final class TimerDeleteHandler implements DeleteResultListener
{
	final TimerSwitchListener owner;
	private final SimpleSwitch switchView;
	private final int previousState;
	private final GroupCtrlItem devItem;

	TimerDeleteHandler(TimerSwitchListener owner, SimpleSwitch whichSwitch, int previousState, GroupCtrlItem devItem)
	{
		this.owner = owner;
		this.switchView = whichSwitch;
		this.previousState = previousState;
		this.devItem = devItem;
	}

	@Override
	public void onDeleteResult(int code, TimerNode node)
	{
		// Codes 0 and 7 both count as success. Any other code, for example 3, puts the switch back
		// to its old position and flips isOn back, undoing the flip made in TimerSwitchListener.
		if (code != 0 && code != 7)
		{
			switchView.setState(previousState);
			owner.timer.isOn = !owner.timer.isOn;
			AppUtil.showToast(R.string.alert_delete_failed, false);
		}
		else
		{
			// The second delete targets owner.endItem, the dusk timer, and its result goes to the
			// last stage of the chain.
			final DeleteTaskRunner deleteTaskRunner = new DeleteTaskRunner(devItem.getSlave().getId(), owner.endItem);
			deleteTaskRunner.setCallback(new TimerDeleteSuccessHandler(this, switchView, previousState, devItem));
			TaskScheduler.getInstance().submit(deleteTaskRunner);
		}
	}
}
