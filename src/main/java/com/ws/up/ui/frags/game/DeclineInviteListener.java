/*
 * Handles the deny button of the invite dialog that ShowInviteDialog builds. A click stops the
 * PeerConnection singleton and closes the dialog.
 */
package com.ws.up.ui.frags.game;

import android.content.DialogInterface;

import com.ws.up.frame.devices.peer.PeerConnection;

//=============================================================================
final class DeclineInviteListener implements android.content.DialogInterface.OnClickListener
  {
  //---------------------------------------------------------------------------
  DeclineInviteListener(final ShowInviteDialog dialogOwner)
    {
    this.dialogOwner = dialogOwner;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onClick(final DialogInterface dialog, final int which)
    {
    // AcceptInviteListener only sets a state; this stops the whole peer connection before the
    // dialog closes.
    PeerConnection.INSTANCE.stop();
    dialog.dismiss();
    }
  //---------------------------------------------------------------------------
  final ShowInviteDialog dialogOwner;
  //---------------------------------------------------------------------------
  }
