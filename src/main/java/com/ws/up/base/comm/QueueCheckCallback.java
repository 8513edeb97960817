/*
 * Buffer consumer that ignores the buffer it is given and makes the connection check its queues.
 */
package com.ws.up.base.comm;

import com.ws.utils.BufferConsumer;

final class QueueCheckCallback extends BufferConsumer {
	final LeConn conn;
	
	QueueCheckCallback(LeConn conn) {
		this.conn = conn;
	}

	@Override // BufferConsumer
	public final void consume(Object buffer) {
		conn.checkQueues();
	}
}
