/*
 * Handles the rename and locate buttons of a device row. Rename opens a dialog whose buttons are
 * RenameOkListener and RenameCancelListener. Locate starts a repeating animation and sends
 * FlagCommand(true) then FlagCommand(false); the reply goes through LocateRetryCallback, which may
 * resend via LocateRetryRunnable, then to LocateCallback, which posts LocateFinishRunnable to stop
 * the animation and clear the shared locating flag.
 */
package com.ws.up.ui.frags;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.frame.devices.slaves.FlagCommand;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.ui.config.AnimationSpec;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class SlaveActionClickListener implements View.OnClickListener {

        /**
         * Left package-visible so the locate callbacks can reach the fragment's handler through
         * it.
         */
        final BulbListAdapter adapter;
        private final TextView nameView;
        /**
         * Shared busy flag, true while a locate is in flight and set back to false only by
         * LocateFinishRunnable.
         */
        private final AtomicBoolean locating;
        private final StandardSlave slave;

        SlaveActionClickListener(BulbListAdapter adapter, TextView nameView, AtomicBoolean locating, StandardSlave slave) {
            this.adapter = adapter;
            this.nameView = nameView;
            this.locating = locating;
            this.slave = slave;
        }

        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.rename: // Rename slave
                    AnimationUtil.playDefault(v).start();
                    final EditText input = new EditText(adapter.fragment.getActivity());
                    input.setText(nameView.getText());
                    // The dialog cannot be cancelled by back or an outside touch, so only its two
                    // buttons close it.
                    new AlertDialog.Builder(CoreData.activity)
                            .setTitle(R.string.rename).setView(input)
                            .setPositiveButton(R.string.update, new RenameOkListener(input, slave))
                            .setNegativeButton(R.string.cancel, new RenameCancelListener())
                            .setCancelable(false).create().show();
                    break;
                case R.id.locate: // Locate slave
                    // The atomic switch lets only one locate run at a time; clicks while the flag
                    // is true do nothing.
                    if (locating.compareAndSet(false, true)) {
                        AppUtil.showToast(R.string.locating, false);
                        AnimationSpec locateSpec = new AnimationSpec();
                        // Ten repeats keep the button moving while the device is queried;
                        // LocateFinishRunnable cancels the set early if it is still running.
                        locateSpec.repeatCount = 10;
                        final AnimatorSet locateAnimSet = AnimationUtil.playAnimations(v, locateSpec);
                        locateAnimSet.start();
                        final ActResultCallback locateCallback = new LocateCallback(this, locateAnimSet, v, locating);
                        // Retry locate when no response or failed.
                        final AtomicInteger tryTimes = new AtomicInteger(0);
                        final LocateRetryCallback retryCallback = new LocateRetryCallback(this, tryTimes, slave, locateCallback);
                        slave.send(new FlagCommand(true), null);
                        slave.send(new FlagCommand(false), retryCallback);
                    }
                    break;
            }
        }
    }
