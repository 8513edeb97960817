package com.ws.up.ui.config;

import android.widget.Toast;

import com.ws.up.frame.CoreData;

/**
 * 'Toast' task used for the posting operation.
 * @internal
 */
final class ToastTextTask implements Runnable
{

	/**
	 * Invoked when the task is posted.
	 */
	@Override
	public final void run()
		{ Toast.makeText(CoreData.app, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show(); }
	
	//
	// private
	//
	
	// data
	private final String text;
	/**
	 * Run via the main handler with CoreData.app as context, so the toast does not rely on a
	 * current activity.
	 */
	private final boolean isLong;
	
	//
	// package
	//

	/**
	 * Constructor.
	 * @param text - text to show.
	 * @param isLong - whether or not to show for long time?
	 */
	ToastTextTask(String text, boolean isLong)
		{ this.text = text; this.isLong = isLong; }
	
} // final class ToastTextTask implements Runnable
