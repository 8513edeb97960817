package com.ws.up.ui.config;

import android.app.AlertDialog;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;

/**
 * Confirmation dialog task.
 * @internal
 */
final class ConfirmDialogTask implements Runnable
{
	/**
	 * Show the confirmation dialog.
	 */
	@Override
	public final void run()
	{
		// The title always comes from R.string.share_to_friends. With setCancelable(false) and
		// only a positive button, back and outside taps do not close it, so only onConfirm can
		// follow.
		AlertDialog dialog;
		// create dialog
		dialog = new AlertDialog.Builder(CoreData.activity)
			.setTitle(R.string.share_to_friends)
			.setMessage(message)
			.setPositiveButton(R.string.confirm, new ConfirmClickListener(this, message, title, callback))
			.setCancelable(false)
			.create();
		// show dialog
		dialog.show();
	} // public final void run() {...}

	//
	// private
	//
	
	// data
	private final String message;
	private final String title;
	private final DialogCallback callback;
	
	
	//
	// package
	//
	
	/**
	 * Constructor.
	 * @param message - message to show.
	 * @param title - title of the dialog.
	 * @param cb - callback when button is confirmed/cancelled. 
	 */
	ConfirmDialogTask(String message, String title, DialogCallback cb)
		{ this.message = message; this.title = title; callback = cb; }
	
} // final class ConfirmDialogTask implements Runnable
