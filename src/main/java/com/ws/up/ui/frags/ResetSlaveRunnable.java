/*
 * Runs on the TaskScheduler after a reset click: it announces the reset with a toast, then asks
 * the slave to reset and lets ResetResultCallback report the status.
 */
package com.ws.up.ui.frags;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.ui.config.AppUtil;

final class ResetSlaveRunnable implements Runnable {

        private final StandardSlave slave;

        ResetSlaveRunnable(StandardSlave slave) {
            this.slave = slave;
        }

        @Override
        public final void run() {
            AppUtil.showToast(AppUtil.getString(R.string.reseting) + " " + slave.getName() + "...", false);
            slave.resetDevice(12, new ResetResultCallback(slave));
        }
    }
