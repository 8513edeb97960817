package com.ws.up.frame.devices.slaves;

import com.ws.up.base.comm.CommChannel;

final class RenameCallback extends ActResultCallback {

	RenameCallback(X_Light light, boolean finished, CommChannel callback) {
		this.light = light;
		this.refresh = finished;
		this.callback = callback;
	}
	
	/**
	 * Only result 0 clears the rename-pending flag; the channel is deactivated whenever refresh is
	 * set, whatever the result.
	 */
	@Override
	public void onResult(int result) {
		String tag = X_Light.TAG3;
		String tx = "Rename returns: " + result;
		
		if (result == 0) {
			light.reqUpdateName = false;
		}
		
		if (refresh)
			callback.deactivate();
	}
	
	private final boolean refresh;
	private final CommChannel callback;
	final X_Light light;
}
