/*
 * Scheduler job that runs the fragment's ColorRefreshTask once, reached through BubbleLoopTask's
 * owner.
 */
package com.ws.up.ui.frags.settings;

final class BubbleLoopStep implements Runnable
{
    final BubbleLoopTask owner;

    BubbleLoopStep(BubbleLoopTask owner) {
        this.owner = owner;
    }

    @Override public final void run() {
        this.owner.owner.colorTask.run();
    }
}
