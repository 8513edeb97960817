/*
 * UI-handler loop that hands one ColorRefreshTask pass to TaskScheduler through BubbleLoopStep on
 * each run. It reposts itself 300 ms later only while the fragment's running flag is true.
 */
package com.ws.up.ui.frags.settings;

import com.ws.utils.TaskScheduler;

final class BubbleLoopTask implements Runnable {
    final ColorFragment owner;

    BubbleLoopTask(ColorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TaskScheduler.getInstance().execute(new BubbleLoopStep(this));
        if (owner.running) {
            owner.uiHandler.postDelayed(this, 300);
        }
    }
}
