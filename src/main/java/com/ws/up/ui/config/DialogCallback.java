package com.ws.up.ui.config;

/**
 * Dialog interaction callback.
 * Callback functions are implemented with empty bodies for easy use overriding.
 */
public class DialogCallback
{

	/**
	 * Callback function invoked when confirmed.
	 */
	public void onConfirm() {}
	
	/**
	 * Callback function invoked when cancelled.
	 */
	public void onCancel() {}
	
} // public class DialogCallback
