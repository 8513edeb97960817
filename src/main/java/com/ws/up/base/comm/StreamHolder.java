package com.ws.up.base.comm;

@SuppressWarnings("JavadocBlankLines")
final class StreamHolder {
	final LeConn connection;
	/**
	 * Starts null; ReceiveNotifier reads stream.length when a result arrives.
	 */
	SyncWaiter stream;

    StreamHolder(LeConn connection) {
		this.connection = connection;
		stream = null;
	}
}
