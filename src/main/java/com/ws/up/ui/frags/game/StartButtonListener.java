/*
 * Click handler for the roar start button. It plays the default press animation on the button and
 * asks RoarFragment to start detection, which ignores the request while a run is active.
 */
package com.ws.up.ui.frags.game;

import android.view.View;

import com.ws.up.ui.config.AnimationUtil;

final class StartButtonListener implements android.view.View.OnClickListener
  {
  //---------------------------------------------------------------------------
  StartButtonListener(final RoarFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onClick(final View source)
    {
    // The animation plays even when startDetection() ends up doing nothing.
    AnimationUtil.playDefault(source).start();

    fragment.startDetection();
    }
  //---------------------------------------------------------------------------
  final RoarFragment fragment;
  //---------------------------------------------------------------------------
  }
