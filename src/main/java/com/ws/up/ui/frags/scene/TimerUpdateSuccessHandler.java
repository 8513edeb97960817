/*
 * Final stage of switching a day/night timer on. On success it puts the switch at position 1 and
 * marks both of the device's timer nodes on. On failure it undoes the switch and the isOn flag.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.slaves.ErrorCodeListener;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;

final class TimerUpdateSuccessHandler implements ErrorCodeListener
{
	final TimerUpdateHandler owner;
	private final SimpleSwitch switchView;
	private final int previousState;
	private final GroupCtrlItem devItem;

	TimerUpdateSuccessHandler(TimerUpdateHandler owner, SimpleSwitch whichSwitch, int previousState, GroupCtrlItem devItem)
	{
		this.owner = owner;
		this.switchView = whichSwitch;
		this.previousState = previousState;
		this.devItem = devItem;
	}

	@Override
	public void onErrorCode(int code)
	{
		// Any nonzero code is a failure; owner.owner is the TimerSwitchListener whose isOn flip
		// gets reverted.
		if (code != 0)
		{
			AppUtil.showToast(R.string.alert_update_failed, false);
			switchView.setState(previousState);
			owner.owner.timer.isOn = !owner.owner.timer.isOn;
		}
		else
		{
			switchView.setState(1);

			final UniId uniID = devItem.getSlave().getId();

			// Both nodes are used without a null check, so the device must already have an on
			// timer and an off timer registered.
			TimerNode onNode = CoreData.timerController.findOnTimer(uniID);
			TimerNode offNode = CoreData.timerController.findOffTimer(uniID);

			onNode.isOn = true;
			offNode.isOn = true;

			AppUtil.showToast(R.string.alert_update_success, false);
		}
	}
}
