/*
 * Fills in CommServer with no behaviour: each operation does nothing, getConnection and
 * getConnectionsByType return null, and sendSync and receiveSync report false.
 */
package com.ws.up.base.comm;

import com.ws.up.base.conn.ConnSession;

import java.util.Map;

public class TCPIPManager extends CommServer {

	@Override
	public final void save(Map config) {

	}

	@Override
	public final Object restore(Map config) {
		return null;
	}

	@Override
	public final void disconnect(CommAddr addr) {

	}

	@Override
	public final void disconnectByType(int type) {

	}

	@Override
	public final void reconnect(CommAddr addr) {

	}

	@Override
	public final CommChannel getConnection(CommAddr addr) {
		// Callers get null for any address, because no connection is ever held.
		return null;
	}

	@Override
	public final Map getConnectionsByType(int type) {
		return null;
	}

	@Override
	public final void startScan(int duration) {

	}

	@Override
	public final boolean sendSync(ConnSession packet, CommListener l) {
		return false;
	}

	@Override
	public final boolean receiveSync(ConnSession packet, CommListener l) {
		return false;
	}

	@Override
	public final void sendAsync(ConnSession packet) {

	}

}
