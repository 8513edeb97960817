/*
 * Sets the row's lock icon from the slave's current lock state; it is posted 1 and 3 seconds after
 * a lock toggle so the icon follows the state the device ends up in.
 */
package com.ws.up.ui.frags;

import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.StandardSlave;

final class LockIconRunnable implements Runnable {

        private final ImageView lockIcon;
        private final StandardSlave slave;

        LockIconRunnable(ImageView lockIcon, StandardSlave slave) {
            this.lockIcon = lockIcon;
            this.slave = slave;
        }

        @Override
        public final void run() {
            lockIcon.setImageResource(slave.commMachine.isLocked() ?
                    R.drawable.icon_lock_on : R.drawable.icon_lock_off);
        }
    }
