/*
 * Closes the PinchBombFragment's waiting dialog if one is open and clears the field.
 */
package com.ws.up.ui.frags.game;

//=============================================================================
final class DismissWaitingDialog implements Runnable
  {
  //---------------------------------------------------------------------------
  DismissWaitingDialog(final PinchBombFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // The null check makes repeat runs harmless when no dialog is open.
    if (fragment.waitingDialog != null)
      {
      fragment.waitingDialog.dismiss();
      // ShowWaitingDialog only creates a dialog when this field is null, so clearing it lets a
      // later run build and show a fresh one.
      fragment.waitingDialog = null;
      }
    }
  //---------------------------------------------------------------------------
  final PinchBombFragment fragment;
  //---------------------------------------------------------------------------
  }
