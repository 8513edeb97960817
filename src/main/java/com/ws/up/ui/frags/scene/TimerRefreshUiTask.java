package com.ws.up.ui.frags.scene;

import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.utils.TaskScheduler;

final class TimerRefreshUiTask implements Runnable {

  final TimerRefreshTask task;

  TimerRefreshUiTask(TimerRefreshTask task) {
    this.task = task;
  }

  /**
   * Rebuilds the countdown ticks after a refresh. Items still before nextTime get a one-second
   * tick. Expired items are switched off and show their full duration again.
   */
  @Override
  public final void run() {
    final TimerListFragment fragment = this.task.fragment;
    fragment.refreshList();
    // pending countdown tasks are kept so that they can be cancelled when
    // the fragment pauses
    TimerListFragment.pendingTasks.clear();
    for (int i = 0; i < fragment.adapter.getCount(); i++) {
      final CountdownItem o = fragment.adapter.getItem(i);
      // only countdown items
      if (o.type != 0)
        continue;
      if (System.currentTimeMillis() < o.nextTime) {
        final SceneCountdownTask item = new SceneCountdownTask(o,
            fragment.adapter);
        TimerListFragment.pendingTasks.add(item);
        TaskScheduler.getInstance().schedule(item, 1000L, 0L);
      } else {
        o.isOn = false;
        o.time = TimerController.formatHms(o.countdownSeconds);
        // The row views are null until the row has been bound, so only bound rows are updated.
        if (o.foldView != null) {
          ((TextView) o.foldView
              .findViewById(R.id.tv_countdown_time))
              .setText(o.time);
        }
        if (o.onView != null) {
          ((SimpleSwitch) o.onView
              .findViewById(R.id.ss_start_stop))
              .setState(3);
        }
      }
    }
  }

}
