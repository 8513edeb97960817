/*
 * Carries a device's reply to an add-timer send back to the thread waiting in CountdownTaskRunner,
 * decoding it into the shared TimerResponse when present.
 */
package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.frame.devices.ResultCallback;
import com.ws.utils.DebugLog;

final class AddTaskCallback extends ResultCallback {

	AddTaskCallback(CountdownTaskRunner countdownTask, TimerResponse result) {
		this.countdownTask = countdownTask;
		this.response = result;
	}
	
	@Override
	public void onResult(BufProcessor ret, int resultCode) {
		// Notify must run while holding the response's monitor, and the decode must finish before
		// the waiter resumes.
		synchronized (this.response) {
			String line = "" + ret;
			DebugLog.logLine("timer_ret", line);
			
			if (ret != null) {
				DebugLog.logHex("timer_ret", ret.getBuf());
				this.response.decodeFrom(ret.getBuf(), 0);
			}
			
			this.response.notify();
		}
	}

	private final TimerResponse response;
	final CountdownTaskRunner countdownTask;
}
