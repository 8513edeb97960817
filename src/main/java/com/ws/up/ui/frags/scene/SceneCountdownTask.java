/*
 * Periodic task that counts down one scene timer. Each run finds the live item in the adapter by
 * curTime, writes the remaining time as text and posts a label update. Once the deadline passes,
 * it marks the item and its timer node off, cancels itself, and posts the switch to state 3.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.devices.slaves.TimerController.TimerNode;
import com.ws.utils.TaskScheduler;

public final class SceneCountdownTask implements Runnable {
    /**
     * The adapter's current item for this countdown, looked up again on every run and read by the
     * UI updaters.
     */
    CountdownItem item;
    private TimerListAdapter adapter;
    private CountdownItem countdownItem;
    /**
     * Copied from nextTime at construction, so later changes to nextTime do not move this
     * countdown.
     */
    private final long deadline;

    public SceneCountdownTask(CountdownItem countdownItem, TimerListAdapter timerListAdapter) {
        this.countdownItem = countdownItem;
        this.adapter = timerListAdapter;
        this.deadline = countdownItem.nextTime;
    }

    private void postUiUpdate() {
        CoreData.activity.runOnUiThread(new CountdownTextUpdater(this));
    }

    @Override
    public final void run() {
        // Looked up on each tick. If no item is found, the tick does nothing and the task stays
        // scheduled.
        this.item = this.adapter.findItemLogged(this.countdownItem.curTime);
        if (this.item != null) {
            this.item.isFolded = false;
            if (System.currentTimeMillis() >= this.deadline) {
                this.item.isOn = false;
                this.item.time = "00:00:00";
                TimerNode node = CoreData.timerController.timers.get(this.item.curTime);
                if (node != null) {
                    node.isOn = false;
                }
                TaskScheduler.getInstance().cancel(this);
                postUiUpdate();
                CoreData.activity.runOnUiThread(new CountdownFinishUpdater(this, 3));
                return;
            }
            // Remaining milliseconds are cut to whole seconds before formatting; for example,
            // 3725400 ms becomes 3725 s.
            this.item.time = TimerController.formatHms((this.deadline - System.currentTimeMillis()) / 1000);
            postUiUpdate();
        }
    }
}
