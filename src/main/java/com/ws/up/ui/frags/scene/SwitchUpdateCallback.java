/*
 * Completes a switch-on after the timer is re-created. On code 0 it marks the item on and shows a
 * success toast. When a switch view exists, it also sets the switch to 1, flags the timer node on,
 * and schedules a SceneCountdownTask recorded in the fragment's pending list. Non-zero codes
 * change nothing, so the switch keeps its current state.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.ErrorCodeListener;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.utils.TaskScheduler;

final class SwitchUpdateCallback implements ErrorCodeListener {
    final SwitchDeleteCallback owner;
    private final GroupCtrlItem item;
    private final SimpleSwitch switchView;

    SwitchUpdateCallback(SwitchDeleteCallback owner, SimpleSwitch switchView, GroupCtrlItem groupItem) {
        this.owner = owner;
        this.switchView = switchView;
        this.item = groupItem;
    }

    @Override
    public void onErrorCode(int errorCode) {
        if (errorCode == 0) {
            // Only code 0 is treated as success here, while the delete callbacks also accept 7.
            this.owner.owner.item.isOn = true;
            AppUtil.showToast(R.string.alert_update_success, false);
            // The node flag and the countdown task are set only when a switch view was given.
            if (this.switchView != null) {
                this.switchView.setState(1);
                // The re-added timer is stored under the item's new curTime.
                TimerController.TimerNode node = CoreData.timerController.timers.get(this.owner.owner.item.curTime);
                node.isOn = true;
                SceneCountdownTask countdownTask = new SceneCountdownTask(this.owner.owner.item, this.owner.owner.adapter);
                // The task is added to TimerListFragment's static pending list as well as being
                // scheduled.
                TimerListFragment.pendingTasks.add(countdownTask);
                TaskScheduler.getInstance().schedule(countdownTask, 1000L, 0L);
            }
        }
    }
}
