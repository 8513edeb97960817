/*
 * Sends a FlagCommand to a group off the calling thread; the flag is read from listener.on when
 * run executes, not when the task is built.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.devices.slaves.FlagCommand;
import com.ws.up.frame.group.Group;

final class DeviceCommandTask implements Runnable {
    private final Group group;
    final GroupPowerListener listener;

    DeviceCommandTask(GroupPowerListener listener, Group group) {
        this.listener = listener;
        this.group = group;
    }

    @Override
    public final void run() {
        group.dispatchOther(new FlagCommand(listener.on), null);
    }
}
