/*
 * Receives the final error code of an add-timer run.
 */
package com.ws.up.frame.devices.slaves;

public interface ErrorCodeListener {
	public void onErrorCode(int code);
}
