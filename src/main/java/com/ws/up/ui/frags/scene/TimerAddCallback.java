/*
 * Handles the device's answer to a newly sent timer or countdown task. A nonzero code shows a
 * failure toast. Zero starts the local tick for a countdown item and adds the item to the list on
 * the UI thread.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.CountdownItem;
import com.ws.up.frame.devices.slaves.ErrorCodeListener;
import com.ws.up.ui.config.AppUtil;
import com.ws.utils.TaskScheduler;

final class TimerAddCallback implements ErrorCodeListener {
  
  private final CountdownItem item;
  final TimerListFragment fragment;
  
  TimerAddCallback(TimerListFragment fragment, CountdownItem item) {
    super();
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public final void onErrorCode(int code) {
    if (code != 0) {
      AppUtil.showToast(R.string.alert_add_timer_task_failed, false);
      return;
    }
    
    // countdown item
    if (item.type == 0) {
      // The tick is recorded in the fragment's static pendingTasks so that onPause can cancel it.
      SceneCountdownTask sct = new SceneCountdownTask(item, fragment.adapter);
      TimerListFragment.pendingTasks.add(sct);
      TaskScheduler.getInstance().schedule(sct, 1000L, 0L);
    }
    
    CoreData.activity.runOnUiThread(new TimerAddUiTask(this, item));
 
  }
}
