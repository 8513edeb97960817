package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.frame.devices.ResultCallback;

final class DeleteTaskCallback extends ResultCallback {

	DeleteTaskCallback(DeleteTaskRunner deleteTask, TimerResponse result) {
		this.deleteTask = deleteTask;
		this.response = result;
	}
	
	/**
	 * A null ret leaves the response undecoded; decodes under the response's lock, then wakes
	 * DeleteTaskRunner.
	 */
	@Override
	public void onResult(BufProcessor ret, int code) {
		synchronized (this.response) {
			if (ret != null)
				this.response.decodeFrom(ret.getBuf(), 0);
			this.response.notify();
		}
	}

	final DeleteTaskRunner deleteTask;
	private final TimerResponse response;
}
