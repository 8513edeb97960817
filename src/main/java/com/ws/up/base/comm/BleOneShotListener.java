/*
 * State listener that runs a given task when its connection reaches state 4 and then removes
 * itself from that connection's listeners.
 */
package com.ws.up.base.comm;

final class BleOneShotListener extends CommStateListener {
	final BleManager manager;
	private final Runnable onConnected;
	private final LeConn connection;
	
	BleOneShotListener(BleManager manager, Runnable onConnected, LeConn connection) {
		this.manager = manager;
		this.onConnected = onConnected;
		this.connection = connection;
	}
	
	@Override
	public final void onStateChanged(CommAddr addr, int state, int oldState) {
		// The task runs before removal, so if it throws, the listener stays registered and fires
		// again on the next state 4.
		if (state == 4) {
			//first do specified on connect task
			onConnected.run();
			//then remove self
			connection.listeners.remove(this);
		}		
	}

}
