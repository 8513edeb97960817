/*
 * Ends the roar run with the share message once at least roarTimeoutMs has passed since startTime.
 * RoarTimeoutPoster hands it to the UI thread.
 */
package com.ws.up.ui.frags.game;

/**
 * Check if the timeout exceeded
 */
final class RoarTimeoutCheck implements Runnable
  {
  //---------------------------------------------------------------------------
  RoarTimeoutCheck(final RoarTimeoutPoster parent)
    {
    this.parent = parent;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // Elapsed time is checked instead of trusting the post delay. stopDetection() also does
    // nothing if the run has already stopped.
    if (System.currentTimeMillis() - parent.fragment.startTime >= parent.fragment.roarTimeoutMs)
      parent.fragment.stopDetection(false);
    }
  //---------------------------------------------------------------------------
  final RoarTimeoutPoster parent;
  //---------------------------------------------------------------------------
  }
