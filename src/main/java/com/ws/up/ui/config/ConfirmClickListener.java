package com.ws.up.ui.config;

import android.content.DialogInterface;

/**
 * Confirmation dialog button click listener.
 * @internal
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	/**
	 * On click listener of the confirmation dialog.
	 * @param dialog - the dialog to listen to.
	 * @param which - which button is clicked.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Dismissing first means the dialog is gone even if onConfirm throws or opens another
		// window.
		dialog.dismiss();
		// A null callback is allowed; the dialog simply closes.
		if (callback != null)
			callback.onConfirm();
	} // public final void onClick(DialogInterface dialog, int which) {...}
	
	//
	// data
	final ConfirmDialogTask task;
	private final String message;
	private final String title;
	private final DialogCallback callback;
	
	/**
	 * Constructor.
	 * @param task - which task this listener is listening to.
	 * @param message - the message to show to user.
	 * @param title - title of the dialog.
	 * @param cb - feedback callback to be invoked when user confirmed the message.
	 */
	ConfirmClickListener(ConfirmDialogTask task, String message, String title, DialogCallback cb)
		{ this.task = task; this.message = message; this.title = title; callback = cb; }
	
} // final class ConfirmClickListener implements DialogInterface.OnClickListener
