/*
 * Handles the expand, delete, reset and lock buttons of a device row, holding the row's views,
 * list item and slave. Expanding and collapsing animate the detail area and the arrow, with
 * item.expanded kept in step; delete removes the device and shrinks the row before
 * DeleteEndListener refreshes the list; reset and lock run their device work on the TaskScheduler
 * while UI follow-ups go through the fragment's handler.
 */
package com.ws.up.ui.frags;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.utils.TaskScheduler;

final class SlaveRowClickListener
            implements View.OnClickListener {

        /**
         * Package-visible so DeleteEndListener can reach the fragment's list adapter.
         */
        final BulbListAdapter adapter;
        private final View detailView;
        private final BulbItem item;
        private final ImageView arrowView;
        private final StandardSlave slave;
        private final View itemView;
        private final ImageView lockIcon;

        SlaveRowClickListener(BulbListAdapter adapter, View detailView, BulbItem item,
                              ImageView arrowView, StandardSlave slave, View itemView,
                              ImageView lockIcon) {
            this.adapter = adapter;
            this.detailView = detailView;
            this.item = item;
            this.arrowView = arrowView;
            this.slave = slave;
            this.itemView = itemView;
            this.lockIcon = lockIcon;
        }

        @Override
        public final void onClick(View v) {
            AnimationUtil.playDefault(v).start();
            switch (v.getId()) {
                case R.id.expand:
                    // Visibility is the toggle state: during the 350 ms after a collapse the view
                    // is still VISIBLE, so another click collapses again instead of expanding.
                    if (detailView.getVisibility() == View.GONE) {
                        item.expanded = true;
                        detailView.setVisibility(View.VISIBLE);
                        // Each fade and rotation starts from the current value, so a click during
                        // a running animation continues from where the view already is.
                        ObjectAnimator.ofFloat(detailView, "alpha", detailView.getAlpha(), 1f)
                                .start();
                        ObjectAnimator arrowAnim =
                                ObjectAnimator.ofFloat(arrowView, "rotation", arrowView.getRotation(), 180f);
                        arrowAnim.addListener(new ArrowExpandListener(arrowView));
                        arrowAnim.start();
                    } else {
                        item.expanded = false;
                        ObjectAnimator.ofFloat(detailView, "alpha", detailView.getAlpha(), 0f)
                                .start();
                        // The view is set GONE only after the fade has had time to run.
                        adapter.fragment.handler.postDelayed(new HideDetailRunnable(detailView), 350);
                        ObjectAnimator arrowAnim =
                                ObjectAnimator.ofFloat(arrowView, "rotation", arrowView.getRotation(), 0f);
                        arrowAnim.addListener(new ArrowCollapseListener(arrowView));
                        arrowAnim.start();
                    }
                    break;
                case R.id.delete:
                    // The device and its selection entry are removed at once; only the visual
                    // shrink waits for the animation.
                    CoreData.getInstance().idManager.removeDevice(slave.getId());
                    adapter.fragment.selectedItems.remove(item);
                    AnimatorSet deleteAnimSet = new AnimatorSet();
                    deleteAnimSet.playTogether(
                            ObjectAnimator.ofFloat(itemView, "scaleX", itemView.getScaleX(), 0.2f),
                            ObjectAnimator.ofFloat(itemView, "scaleY", itemView.getScaleY(), 0.2f));
                    deleteAnimSet.addListener(new DeleteEndListener(this, itemView));
                    deleteAnimSet.start();
                    break;
                case R.id.reset:
                    // Request reset slave.
                    TaskScheduler.getInstance().execute(new ResetSlaveRunnable(slave));
                    break;
                case R.id.lock:
                    // Toggle unlock/lock
                    TaskScheduler.getInstance().execute(new ToggleLockRunnable(slave));
                    // The following code sets icon delayed.
                    Runnable setImageRunnable = new LockIconRunnable(lockIcon, slave);
                    // The icon is read at 1 s and again at 3 s so that a lock change landing after
                    // the first check is still shown; the same runnable instance is posted twice.
                    adapter.fragment.handler.postDelayed(setImageRunnable, 1000);
                    adapter.fragment.handler.postDelayed(setImageRunnable, 3000);
                    break;
            }
        }
    }
