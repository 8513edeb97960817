/*
 * Stops the peer's state checks once StateWatchdog sees the peer fall silent for 10 seconds: it
 * cancels checkTask and clears it.
 */
package com.ws.up.frame.devices.peer;

import com.ws.utils.TaskScheduler;

final class NoStateTimeout implements Runnable {

    final StateWatchdog owner;

    NoStateTimeout(StateWatchdog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TaskScheduler.getInstance().cancel(owner.peer.checkTask);
        owner.peer.checkTask = null;
    }
}
