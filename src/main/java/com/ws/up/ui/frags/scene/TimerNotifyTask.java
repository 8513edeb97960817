/*
 * Redraws the timer list after an edit succeeds; TimerUpdateCallback runs this on the UI thread.
 */
package com.ws.up.ui.frags.scene;

final class TimerNotifyTask implements Runnable {

  final TimerUpdateCallback owner;

  TimerNotifyTask(TimerUpdateCallback owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.owner.fragment.adapter.notifyDataSetChanged();
  }
}
