/*
 * Last step of editing a task: once the re-added task is confirmed, the old row is found by the
 * start id of the timer it replaced. That row is reloaded from the timer controller, the list is
 * redrawn, and a countdown gets a new tick. A nonzero code does nothing and shows no toast.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.ErrorCodeListener;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.view.SimpleSwitch;
import com.ws.utils.DebugLog;
import com.ws.utils.TaskScheduler;

final class TimerUpdateCallback implements ErrorCodeListener {

  final TimerDeleteCallback owner;
  private final long startId;
  private final CountdownItem task;

  TimerUpdateCallback(TimerDeleteCallback owner, long startId,
      CountdownItem task) {
    super();
    this.owner = owner;
    this.startId = startId;
    this.task = task;
  }

  @Override
  public final void onErrorCode(int code) {
    if (code == 0) {
      // startId is the curTime the row had before the edit, which findItemByTime matches on.
      CountdownItem oldItem = owner.fragment.adapter.findItemByTime(startId);
      DebugLog.logLine("zxcva", "oldItem:" + oldItem);
      // The node is read from the entry under task.curTime, which submitTask had set to startId
      // before the delete.
      oldItem.loadFrom(CoreData.timerController.timers
          .get(task.curTime));
      owner.fragment.adapter.dumpData("zxcva");
      AppUtil.showToast(R.string.alert_update_success, false);
      CoreData.activity.runOnUiThread(new TimerNotifyTask(this));
      // A row not bound yet has no views; it shows the switch when it is bound.
      if (oldItem.onView != null) {
        ((SimpleSwitch) oldItem.onView.findViewById(R.id.ss_start_stop))
            .setState(1);
      }
      // countdown item
      if (oldItem.type == 0) {
        SceneCountdownTask sct = new SceneCountdownTask(oldItem,
            owner.fragment.adapter);
        // The tick is added to pendingTasks so that onPause can cancel it.
        TimerListFragment.pendingTasks.add(sct);
        TaskScheduler.getInstance().schedule(sct, 1000L, 0L);
      }
    }
  }

}
