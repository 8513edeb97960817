/*
 * Handles the delete result for a switch change. If the item was on, a successful delete completes
 * switching off: the item is marked off, the returned node is stored, and the switch goes to state
 * 3. If the item was off, the delete is the first step of a restart: a CountdownTaskRunner
 * re-creates the timer and SwitchUpdateCallback completes it. On failure it shows a toast matching
 * the direction and restores the switch.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownTaskRunner;
import com.ws.up.frame.devices.slaves.DeleteResultListener;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.utils.TaskScheduler;

final class SwitchDeleteCallback implements DeleteResultListener {
    final SceneSwitchListener owner;
    private final int previousState;
    private final GroupCtrlItem item;
    private final SimpleSwitch switchView;

    SwitchDeleteCallback(SceneSwitchListener owner, SimpleSwitch switchView, GroupCtrlItem groupItem, int previousState) {
        this.owner = owner;
        this.switchView = switchView;
        this.item = groupItem;
        this.previousState = previousState;
    }

    @Override
    public void onDeleteResult(int errorCode, TimerController.TimerNode node) {
        // Code 7 counts as success here, the same as in the plain delete callback.
        if (errorCode == 0 || errorCode == 7) {
            if (this.owner.item.isOn) {
                this.owner.item.isOn = false;
                if (node != null) {
                    // The returned node replaces any entry already stored under its curTime.
                    CoreData.timerController.timers.put(node.curTime, node);
                }
                AppUtil.showToast(R.string.alert_delete_success, false);
                if (this.switchView != null) {
                    this.switchView.setState(3);
                    return;
                }
                return;
            }
            // The re-create request is addressed by the group item's uniId and carries the
            // countdown item.
            CountdownTaskRunner taskRunner = new CountdownTaskRunner(this.item.getUniId(), this.owner.item);
            taskRunner.setCallback(new SwitchUpdateCallback(this, this.switchView, this.item));
            TaskScheduler.getInstance().submit(taskRunner);
            return;
        } else if (this.owner.item.isOn) {
            AppUtil.showToast(R.string.alert_delete_failed, false);
        } else {
            AppUtil.showToast(R.string.alert_update_failed, false);
        }
        if (this.switchView != null) {
            // The change did not take effect, so the switch goes back to the state it had before
            // the user moved it.
            this.switchView.setState(this.previousState);
        }
    }
}
