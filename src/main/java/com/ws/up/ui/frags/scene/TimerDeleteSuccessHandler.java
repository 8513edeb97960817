/*
 * Last stage of switching a day/night timer off, run with the result of deleting the end timer. It
 * either rolls back or marks both of the device's timer nodes off.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.slaves.DeleteResultListener;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;

final class TimerDeleteSuccessHandler implements DeleteResultListener
{
	final TimerDeleteHandler owner;
	private final SimpleSwitch switchView;
	private final int previousState;
	private final GroupCtrlItem devItem;

	TimerDeleteSuccessHandler(TimerDeleteHandler owner, SimpleSwitch whichSwitch, int previousState, GroupCtrlItem devItem)
	{
		this.owner = owner;
		this.switchView = whichSwitch;
		this.previousState = previousState;
		this.devItem = devItem;
	}

	@Override
	public void onDeleteResult(int code, TimerNode node)
	{
        // The same rule applies as in the first stage: codes 0 and 7 succeed, and anything else
        // restores the previous switch position.
        if (code != 0 && code != 7)
		{
			switchView.setState(previousState);
			// owner.owner is the TimerSwitchListener that started the chain.
			owner.owner.timer.isOn = !owner.owner.timer.isOn;
			AppUtil.showToast(R.string.alert_delete_failed, false);
		}
		else
		{
			// Position 3 is the off position, the same one TimerListAdapter shows for items whose
			// isOn is false.
			switchView.setState(3);

			final UniId uniID = devItem.getSlave().getId();

			// Both lookups are dereferenced directly, so the device must have both an on timer and
			// an off timer registered.
			TimerNode onNode = CoreData.timerController.findOnTimer(uniID);
			TimerNode offNode = CoreData.timerController.findOffTimer(uniID);

			onNode.isOn = false;
			offNode.isOn = false;

			// Wakes one thread waiting on the TimerSwitchListener's lock. notify requires holding
			// that monitor, hence the synchronized block.
			synchronized(owner.owner.lock)
			{
				owner.owner.lock.notify();
			}

			AppUtil.showToast(R.string.alert_delete_success, false);
		}
	}
}
