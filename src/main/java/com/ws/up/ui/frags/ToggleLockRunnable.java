/*
 * Flips the slave's lock by sending the opposite of its current isLocked() state; it runs on the
 * TaskScheduler from the row's lock button.
 */
package com.ws.up.ui.frags;

import com.ws.up.frame.devices.slaves.StandardSlave;

final class ToggleLockRunnable implements Runnable {

        private final StandardSlave slave;

        ToggleLockRunnable(StandardSlave slave) {
            this.slave = slave;
        }

        @Override
        public final void run() {
            slave.commMachine.sendLock(!slave.commMachine.isLocked());
        }
    }
