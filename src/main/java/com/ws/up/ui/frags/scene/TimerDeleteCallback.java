/*
 * Second step of editing a task: once the old timer is deleted on the device, the edited item is
 * sent to the same device as a new task. The device's answer to that task goes to
 * TimerUpdateCallback, which receives the original start id.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.CountdownTaskRunner;
import com.ws.up.frame.devices.slaves.DeleteResultListener;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.utils.TaskScheduler;

final class TimerDeleteCallback implements DeleteResultListener {

  final TimerListFragment fragment;
  private final GroupCtrlItem deviceItem;
  private final CountdownItem task;
  private final long startId;

  TimerDeleteCallback(TimerListFragment fragment, GroupCtrlItem item,
      CountdownItem countdownItem, long startId) {
    super();
    this.fragment = fragment;
    this.deviceItem = item;
    this.task = countdownItem;
    this.startId = startId;
  }

  @Override
  public final void onDeleteResult(int res, TimerController.TimerNode node) {
    // Result 7 is accepted the same as 0. Any other result ends the edit here: no new task is sent
    // and the list stays as it was.
    if (res == 0
        || res == 7) {

      CountdownTaskRunner runner = new CountdownTaskRunner(deviceItem
          .getSlave().getId(), task);
      runner.setCallback(new TimerUpdateCallback(this, startId, task));
      TaskScheduler.getInstance().post(runner);
    }
  }

}
