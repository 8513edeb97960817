package com.ws.up.ui.config;

import android.widget.Toast;

import com.ws.up.frame.CoreData;

/**
 * 'Toast show' task with Integer resource ID input.
 * @internal
 */
final class ToastIntTask implements Runnable
{
	/**
	 * Show Toast message.
	 */
	@Override
	public final void run()
		{ Toast.makeText(CoreData.app, resId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show(); }
	
	//
	// private
	//
	
	// data
	private final int resId;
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
	 * @param resId - message resource ID.
	 * @param isLong - whether or not show the message with long time?
	 */
	ToastIntTask(int resId, boolean isLong)
		{ this.resId = resId; this.isLong = isLong; }
	
} // final class ToastIntTask implements Runnable
