/*
 * Wraps a Runnable as a DialogCallback for PinchBombFragment, running the same action whether the
 * dialog is confirmed or cancelled.
 */
package com.ws.up.ui.frags.game;

import com.ws.up.ui.config.DialogCallback;

//=============================================================================
final class RunnableAdapter extends DialogCallback
  {
  //---------------------------------------------------------------------------
  RunnableAdapter(final PinchBombFragment fragment, final Runnable action)
    {
    this.fragment = fragment;
    this.action = action;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onCancel()
    {
    // Cancel is handled like confirm, so the action runs however the user leaves the dialog.
    action.run();
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onConfirm()
    {
    action.run();
    }
  //---------------------------------------------------------------------------
  final PinchBombFragment fragment;
  /**
   * Fixed at construction; each confirm or cancel callback runs it once.
   */
  private final Runnable action;
  //---------------------------------------------------------------------------
  }
