/*
 * Adds a confirmed new task to the fragment's list adapter and redraws the list; TimerAddCallback
 * runs this on the UI thread.
 */
package com.ws.up.ui.frags.scene;

import com.ws.up.frame.devices.slaves.CountdownItem;

final class TimerAddUiTask implements Runnable {
  
  final TimerAddCallback owner;
  private final CountdownItem item;
  
  TimerAddUiTask(TimerAddCallback owner, CountdownItem item) {
    super();
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void run() {
    owner.fragment.adapter.add(item);
    owner.fragment.adapter.notifyDataSetChanged();
  }
}
