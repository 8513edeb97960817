/*
 * Swaps PinchBombFragment's waiting dialog for an invite prompt whose accept and deny buttons go
 * to AcceptInviteListener and DeclineInviteListener.
 */
package com.ws.up.ui.frags.game;

import android.app.AlertDialog;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;

//=============================================================================
final class ShowInviteDialog implements Runnable
  {
  //---------------------------------------------------------------------------
  ShowInviteDialog(final PinchBombFragment fragment)
    {
    this.fragment = fragment;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void run()
    {
    // The waiting dialog is closed and cleared first, so it does not stay open behind the invite
    // and a later ShowWaitingDialog can build a new one.
    if (fragment.waitingDialog != null)
      {
      fragment.waitingDialog.dismiss();
      fragment.waitingDialog = null;
      }

    // Built on CoreData.activity, not on the fragment's own activity.
    final AlertDialog.Builder builder = new AlertDialog.Builder(CoreData.activity);
    builder.setMessage(R.string.play_with_somebody);
    builder.setPositiveButton(R.string.accept, new AcceptInviteListener(this));
    builder.setNegativeButton(R.string.deny, new DeclineInviteListener(this));

    // Stored in inviteDialog, not waitingDialog, so DismissWaitingDialog leaves the invite open.
    // Each run builds a new dialog.
    fragment.inviteDialog = builder.create();
    fragment.inviteDialog.show();
    }
  //---------------------------------------------------------------------------
  final PinchBombFragment fragment;
  //---------------------------------------------------------------------------
  }
