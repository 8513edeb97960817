/*
 * During a detection run, rewrites the start button once a second to show the seconds left,
 * reposting itself on the fragment's handler until running goes false.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AppUtil;

/**
 * A ticker for the countdown
 */
final class CountdownTicker implements Runnable
  {
  //---------------------------------------------------------------------------
  CountdownTicker(final RoarFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    if (fragment.running.get())
      {
      // Elapsed time is cut down to whole seconds: at 3.4 s, seconds is 3 and the button reads
      // "(7)".
      final int seconds = (int)((System.currentTimeMillis() - fragment.startTime) / 1000);
      fragment.startButton.setText(AppUtil.getString(R.string.detecting) + " (" + (10L - seconds) + ")");
      // Each tick posts the next one. Once stopDetection() clears running, the next tick does
      // nothing and the chain ends.
      fragment.uiHandler.postDelayed(this, 1000);
      }
    }
  //---------------------------------------------------------------------------
  final RoarFragment fragment;
  //---------------------------------------------------------------------------
  }
