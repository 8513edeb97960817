package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;

final class TimerRefreshTask implements Runnable {

  final TimerListFragment fragment;

  TimerRefreshTask(TimerListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    // This runs through TaskScheduler. Only the adapter work is moved to the UI thread.
    CoreData.timerController.dumpTimers(false);
    CoreData.timerController.checkSyncedDataAgainstStoredData();
    CoreData.activity.runOnUiThread(new TimerRefreshUiTask(this));
  }

}
