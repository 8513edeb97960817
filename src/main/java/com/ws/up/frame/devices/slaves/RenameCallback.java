/*
 * Handles a rename result for an X_Light: result 0 clears its reqUpdateName flag, and when refresh
 * is set the channel is deactivated whatever the result.
 */
package com.ws.up.frame.devices.slaves;

import com.ws.up.base.comm.CommChannel;

final class RenameCallback extends ActResultCallback {

	RenameCallback(X_Light light, boolean refresh, CommChannel channel) {
		this.light = light;
		this.refresh = refresh;
		this.channel = channel;
	}
	
	@Override
	public void onResult(int result) {
		if (result == 0) {
			light.reqUpdateName = false;
		}
		
		if (refresh)
			channel.deactivate();
	}
	
	private final boolean refresh;
	private final CommChannel channel;
	final X_Light light;
}
