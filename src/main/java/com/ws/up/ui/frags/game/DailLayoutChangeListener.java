package com.ws.up.ui.frags.game;

import android.view.View;

//=============================================================================
final class DailLayoutChangeListener implements View.OnLayoutChangeListener
  {
  //---------------------------------------------------------------------------
  DailLayoutChangeListener(final RoarFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
                                   final int oldLeft, final int oldTop, final int oldRight, final int oldBottom)
    {
    // Stays registered; PositionDailTask reveals the dial and centres it again after every layout
    // pass, once the sizes are known.
    fragment.uiHandler.post(fragment.layoutTask);
    }
  //---------------------------------------------------------------------------
  final RoarFragment fragment;
  //---------------------------------------------------------------------------
  }
