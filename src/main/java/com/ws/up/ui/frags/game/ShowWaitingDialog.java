/*
 * Shows the waiting_for_other_users message dialog on PinchBombFragment unless one is already up.
 */
package com.ws.up.ui.frags.game;

import android.app.AlertDialog;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;

//=============================================================================
final class ShowWaitingDialog implements Runnable
  {
  //---------------------------------------------------------------------------
  ShowWaitingDialog(final PinchBombFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // The null check stops repeated runs from stacking dialogs. DismissWaitingDialog and
    // ShowInviteDialog clear the field, so the next run builds a new one.
    if (fragment.waitingDialog == null)
      {
      final AlertDialog.Builder builder = new AlertDialog.Builder(CoreData.activity);
      fragment.waitingDialog = builder.setMessage(R.string.waiting_for_other_users).create();
      fragment.waitingDialog.show();
      }
    }
  //---------------------------------------------------------------------------
  final PinchBombFragment fragment;
  //---------------------------------------------------------------------------
  }
