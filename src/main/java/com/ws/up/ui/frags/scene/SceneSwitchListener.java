/*
 * Reacts to the countdown switch. When it moves to state 0 or 2, it checks that the device is in
 * the default group and submits a delete of the item's timer to the scheduler.
 * SwitchDeleteCallback receives the result. It either completes turning the timer off or
 * re-creates it to turn it on, and it reverts the switch on failure.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.DeleteTaskRunner;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.up.ui.view.SwitchListener;
import com.ws.utils.TaskScheduler;

public final class SceneSwitchListener extends SwitchListener {
    final TimerListAdapter owner;
    CountdownItem item;
    TimerListAdapter adapter;

    public SceneSwitchListener(TimerListAdapter owner, TimerListAdapter timerListAdapter, CountdownItem item) {
        this.owner = owner;
        this.item = item;
        this.adapter = timerListAdapter;
    }

    @Override
    public void onSwitchChanged(int newState, int oldState, SimpleSwitch switchView) {
        // Looked up by deviceAddr before the state check, although only states 0 and 2 use it.
        GroupCtrlItem groupItem = CoreData.getDefaultGroup().findItemByName(this.item.deviceAddr);
        // Only new states 0 and 2 act. Any other state is ignored.
        switch (newState) {
            case 0:
            case 2:
                if (groupItem == null) {
                    // With no connected device, only a toast is shown and the switch keeps its new
                    // state.
                    TimerListAdapter.showNotConnectedToast(this.item.deviceName);
                    break;
                } else {
                    // The delete is addressed by the group item's slave id and carries the
                    // countdown item.
                    DeleteTaskRunner deleteTask = new DeleteTaskRunner(groupItem.getSlave().getId(), this.item);
                    deleteTask.setCallback(new SwitchDeleteCallback(this, switchView, groupItem, oldState));
                    TaskScheduler.getInstance().submit(deleteTask);
                    break;
                }
        }
    }
}
