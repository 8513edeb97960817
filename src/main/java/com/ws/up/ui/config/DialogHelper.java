package com.ws.up.ui.config;

import com.ws.up.frame.CoreData;

/**
 * Helper class showing dialog boxes on top level activity.
 */
final public class DialogHelper
{

	/**
	 * Show confirmation dialog instance.
	 * NOTE: If 'message' is empty or there is no current activity, the dialog is not shown and 'cb' is cancelled!
	 * @param message - message to show.
	 * @param title - title of the dialog.
	 * @param cb - callback when button is confirmed/cancelled. 
	 */
	public static void showConfirmDialog(String message, String title, DialogCallback cb)
	{
		// Here onCancel runs at once on the caller's thread, before any UI work. A null cb is
		// allowed on every path.
		if ((message == null) || message.isEmpty() || (CoreData.activity == null))
		{
			if (cb != null)
			{
				cb.onCancel();
			} // if (cb != null) {...}
			return;
		}
		// The dialog is built on the UI thread, so this returns before it appears.
		CoreData.activity.runOnUiThread(new ConfirmDialogTask(message, null, cb));
	} // public static void showConfirmDialog(String message, String title, DialogCallback cb) {...}
	
} // public final class DialogHelper
