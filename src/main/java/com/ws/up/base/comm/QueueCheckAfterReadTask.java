/*
 * Runnable that makes the connection check its queues when run.
 */
package com.ws.up.base.comm;

final class QueueCheckAfterReadTask implements Runnable {
	final LeConn conn;
	
	QueueCheckAfterReadTask(LeConn conn) {
		this.conn = conn;
	}

	@Override
	public final void run() {
		conn.checkQueues();
	}
}
