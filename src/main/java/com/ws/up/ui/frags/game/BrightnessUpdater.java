/*
 * Runs on the repeating TaskScheduler schedule that RoarFragment.onResume() sets up, and cancelled
 * in onPause(). It sends the fragment's brightness to the lights only when it has moved by at
 * least one point since the last send.
 */
package com.ws.up.ui.frags.game;

import com.ws.utils.TaskScheduler;

final class BrightnessUpdater implements Runnable
  {
  //---------------------------------------------------------------------------
  BrightnessUpdater(final RoarFragment fragment)
    {
    this.fragment = fragment;
    lastBrightness = 0;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // Example: a last send of 40.2 and a value of 40.9 differ by 0.7, so nothing is sent; 41.3
    // differs by 1.1 and is sent. With brightness at its initial 100 and lastBrightness at 0, the
    // first run sends.
    if (Math.abs(lastBrightness - fragment.brightness) < 1)
      return;

    lastBrightness = fragment.brightness;
    // lastBrightness is recorded before the send is queued, so the next tick compares against this
    // value.
    TaskScheduler.getInstance().execute(new SendBrightnessCommand(this));
    }
  //---------------------------------------------------------------------------
  double lastBrightness;
  final RoarFragment fragment;
  //---------------------------------------------------------------------------
  }
