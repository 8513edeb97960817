/*
 * Handles each reply to a locate flag command: it resends the flag pair after 2 seconds until the
 * device reports success or attempts run out, then posts SlaveCommandTask with the final callback
 * after 618 ms.
 */
package com.ws.up.ui.frags;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.ui.config.AppUtil;

import java.util.concurrent.atomic.AtomicInteger;

final class LocateRetryCallback extends ActResultCallback {

        private final SlaveActionClickListener listener;
        private final AtomicInteger tryCount;
        private final StandardSlave slave;
        private final ActResultCallback callback;

        LocateRetryCallback(SlaveActionClickListener listener, AtomicInteger tryCount, StandardSlave slave, ActResultCallback callback) {
            this.listener = listener;
            this.tryCount = tryCount;
            this.slave = slave;
            this.callback = callback;
        }

        @Override
        public final void onResult(int st) {
            String message = "Locate returns: " + st + ", and trytimes: " + tryCount.getAndIncrement();
            // The counter is bumped before the check, so failures that leave it at 1 and 2 retry,
            // and the third failure reaches 3 and stops; at most two resends follow the first
            // send.
            if (st == 0 || st == 8 || tryCount.get() > 2) {
                listener.adapter.fragment.handler.postDelayed(new SlaveCommandTask(slave, callback), 618);
            } else { // Retry
                AppUtil.showToast(R.string.connecting_and_retry, true);
                listener.adapter.fragment.handler.postDelayed(new LocateRetryRunnable(slave, this), 2000);
            }
        }
    }
