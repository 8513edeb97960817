/*
 * Refreshes the roar views for one level report. It writes the brightness as whole-number text.
 * When brightness beats the highest value shown so far, it schedules one BubblePopTask for each
 * newly reached bubble.
 */
package com.ws.up.ui.frags.game;

final class RoarValueUpdater implements Runnable
  {
  //---------------------------------------------------------------------------
  RoarValueUpdater(final RoarFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // The cast truncates: 47.9 shows as 47.
    fragment.valueText.setText("" + (int)fragment.brightness);

    synchronized (this)
      {
      if (fragment.brightness > fragment.shownValue)
        {
        final double lastShownValue = fragment.shownValue;
        fragment.shownValue = fragment.brightness;

        // Example: shownValue rising from 0 to 40 gives 0 and (int)6.4 = 6, so bubbles 0 to 5 pop
        // at 0, 180, ... 900 ms. A later 70 gives 11 and adds bubbles 6 to 10.
        int lastShownBubbles = (int)(lastShownValue / 100 * fragment.bubbles.length);
        int targetBubbles = (int)(fragment.shownValue / 100 * fragment.bubbles.length);
        int bubblesToShow = 0;
        while (lastShownBubbles < targetBubbles)
          {
          fragment.uiHandler.postDelayed(new BubblePopTask(this, lastShownBubbles), bubblesToShow++ * 180);
          lastShownBubbles++;
          }
        }
      }
    }
  //---------------------------------------------------------------------------
  final RoarFragment fragment;
  //---------------------------------------------------------------------------
  }
