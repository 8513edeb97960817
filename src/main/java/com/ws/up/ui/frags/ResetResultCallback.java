/*
 * Reports the outcome of a slave reset as a toast built from the reset label, the slave's name and
 * a success or failure word; only status 0 counts as success.
 */
package com.ws.up.ui.frags;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.StatusListener;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.ui.config.AppUtil;

final class ResetResultCallback extends StatusListener {

        private final StandardSlave slave;

        ResetResultCallback(StandardSlave slave) {
            this.slave = slave;
        }

        @Override
        public final void onStatus(int st) {
            boolean succ = st == 0;
            AppUtil.showToast(AppUtil.getString(R.string.reset) + " " + slave.getName() + " " +
                    (succ ? AppUtil.getString(R.string.succ) : AppUtil.getString(R.string.failed)), true);
        }
    }
