/*
 * Runnable that delivers a fixed int to a callback, so the result reaches it on whatever thread
 * runs the task.
 */
package com.ws.up.base.comm;

final class IntResultRelay implements Runnable {
	final LeConn conn;
	private final IntCallback callback;
	private final int result;
	
	IntResultRelay(LeConn conn, IntCallback callback, int result) {
		this.conn = conn;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run() {
		callback.onResult(result);
	}
}
