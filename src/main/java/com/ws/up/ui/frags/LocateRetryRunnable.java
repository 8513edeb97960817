/*
 * Resends the locate flag pair for a retry, FlagCommand(true) without a callback and then
 * FlagCommand(false) whose result goes to the given callback, in the same order as the first send
 * in SlaveActionClickListener.
 */
package com.ws.up.ui.frags;

import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.frame.devices.slaves.FlagCommand;
import com.ws.up.frame.devices.slaves.StandardSlave;

final class LocateRetryRunnable implements Runnable {

        private final StandardSlave slave;
        private final ActResultCallback callback;

        LocateRetryRunnable(StandardSlave slave, ActResultCallback callback) {
            this.slave = slave;
            this.callback = callback;
        }

        @Override
        public final void run() {
            slave.send(new FlagCommand(true), null);
            slave.send(new FlagCommand(false), callback);
        }
    }
