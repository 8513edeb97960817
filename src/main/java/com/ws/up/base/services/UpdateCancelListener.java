/*
 * Negative button of the update prompt: it closes the dialog and sets the updater's userDismissed
 * flag, which keeps checkForUpdate from showing the changelog again.
 */
package com.ws.up.base.services;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdatePromptRunnable prompt;
	
	UpdateCancelListener(UpdatePromptRunnable updatePromptRunnable) {
		prompt = updatePromptRunnable;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		prompt.owner.userDismissed = true;
	}/* onClick */
}/*class UpdateCancelListener*/
