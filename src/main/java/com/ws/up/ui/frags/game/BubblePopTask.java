/*
 * Switches one bubble in the roar grid to its pop animation. RoarValueUpdater posts one task per
 * newly reached bubble with growing delays, so the pops play in sequence.
 */
package com.ws.up.ui.frags.game;

import android.graphics.drawable.AnimationDrawable;

import com.ws.up.dishi.R;

final class BubblePopTask implements Runnable
  {
  //---------------------------------------------------------------------------
  BubblePopTask(final RoarValueUpdater parent, final int cnt)
    {
    this.parent = parent;
    // The bubble position; brightness tops out at 100, so it stays within 0 to 15 for the 16
    // bubbles.
    idx = cnt;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // Installing the pop drawable first makes getDrawable() return it. An AnimationDrawable must
    // be started to play its frames instead of showing only the first.
    parent.fragment.bubbles[idx].setImageResource(R.drawable.roar_bubble_pop);
    final AnimationDrawable anim = (AnimationDrawable)parent.fragment.bubbles[idx].getDrawable();
    if (anim != null)
      anim.start();
    }
  //---------------------------------------------------------------------------
  private final int idx;
  final RoarValueUpdater parent;
  //---------------------------------------------------------------------------
  }
