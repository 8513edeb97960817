/*
 * Posted on the fragment's handler roarTimeoutMs after a run starts. When it fires, it hands a new
 * RoarTimeoutCheck to the activity's UI thread.
 */
package com.ws.up.ui.frags.game;

/**
 * post the timeout check back to the UI thread
 */
final class RoarTimeoutPoster implements Runnable
  {
  //---------------------------------------------------------------------------
  RoarTimeoutPoster(final RoarFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // The check runs through runOnUiThread because it updates the start button and value text and
    // may show a dialog.
    fragment.getActivity().runOnUiThread(new RoarTimeoutCheck(this));
    }
  //---------------------------------------------------------------------------
  final RoarFragment fragment;
  //---------------------------------------------------------------------------
  }
