package com.ws.up.ui.frags.scene;

import com.ws.up.frame.CoreData;

final class TimerRefreshTask implements Runnable {

  final TimerListFragment fragment;

  TimerRefreshTask(TimerListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    // This runs through TaskScheduler. Only the adapter work is moved to the UI thread, through the
    // fragment's own activity: the task is posted before that activity's onResume sets CoreData.activity.
    CoreData.timerController.dumpTimers(false);
    CoreData.timerController.checkSyncedDataAgainstStoredData();
    fragment.getActivity().runOnUiThread(new TimerRefreshUiTask(this));
  }

}
