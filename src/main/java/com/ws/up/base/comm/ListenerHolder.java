package com.ws.up.base.comm;

@SuppressWarnings("JavadocBlankLines")
final class ListenerHolder {
	final LeConn connection;
	/**
	 * Starts null; ReceiveNotifier reads callback.length when a result arrives.
	 */
	SyncWaiter callback;

    ListenerHolder(LeConn connection) {
		this.connection = connection;
		callback = null;
	}
}
