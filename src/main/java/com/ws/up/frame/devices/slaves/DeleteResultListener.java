/*
 * Receives a delete's error code and the removed node, which may be null.
 */
package com.ws.up.frame.devices.slaves;

public interface DeleteResultListener {
	public void onDeleteResult(int errCode, TimerController.TimerNode node);
}
