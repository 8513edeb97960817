/*
 * Runs on the UI thread after TimerRefreshTask has synced timer data. It fills the list, then
 * restarts a tick for each countdown still running and shows the others as stopped.
 */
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

  @Override
  public final void run() {
    final TimerListFragment fragment = this.task.fragment;
    // This must come first so that rows newly added from the timer controller also get their ticks
    // below.
    fragment.refreshList();
    // pending countdown tasks are kept so that they can be cancelled when
    // the fragment pauses
    TimerListFragment.pendingTasks.clear();
    for (int i = 0; i < fragment.adapter.getCount(); i++) {
      final CountdownItem item = fragment.adapter.getItem(i);
      // only countdown items
      if (item.type != 0)
        continue;
      // nextTime is compared with wall-clock milliseconds; a countdown whose end has passed is
      // reset instead of ticked.
      if (System.currentTimeMillis() < item.nextTime) {
        final SceneCountdownTask countdownTask = new SceneCountdownTask(item,
            fragment.adapter);
        TimerListFragment.pendingTasks.add(countdownTask);
        TaskScheduler.getInstance().schedule(countdownTask, 1000L, 0L);
      } else {
        item.isOn = false;
        item.time = TimerController.formatHms(item.countdownSeconds);
        // Only rows bound to views have a fold view or switch view, so the reset text and switch
        // state 3 are applied only where those views exist.
        if (item.foldView != null) {
          ((TextView) item.foldView
              .findViewById(R.id.tv_countdown_time))
              .setText(item.time);
        }
        if (item.onView != null) {
          ((SimpleSwitch) item.onView
              .findViewById(R.id.ss_start_stop))
              .setState(3);
        }
      }
    }
  }

}
