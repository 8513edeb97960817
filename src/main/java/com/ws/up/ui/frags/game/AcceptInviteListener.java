/*
 * Handles the accept button of the invite dialog that ShowInviteDialog builds. A click sets the
 * local state of the PeerConnection singleton to 2, then closes the dialog.
 */
package com.ws.up.ui.frags.game;

import android.content.DialogInterface;

import com.ws.up.frame.devices.peer.PeerConnection;

//=============================================================================
final class AcceptInviteListener implements android.content.DialogInterface.OnClickListener
  {
  //---------------------------------------------------------------------------
  AcceptInviteListener(final ShowInviteDialog dialogOwner)
    {
    this.dialogOwner = dialogOwner;
    }
  //---------------------------------------------------------------------------
  @Override
  public final void onClick(final DialogInterface dialog, final int which)
    {
    // The peer state changes first. dismiss() closes the dialog but leaves the fragment's
    // inviteDialog field holding its reference.
    PeerConnection.INSTANCE.setLocalState((byte) 2);
    dialog.dismiss();
    }
  //---------------------------------------------------------------------------
  final ShowInviteDialog dialogOwner;
  //---------------------------------------------------------------------------
  }
