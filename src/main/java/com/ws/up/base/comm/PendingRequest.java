/*
 * Holds a packet waiting to be sent with its listener and timeout; seq and onTimeout are set after
 * construction and start as 0 and null.
 */
package com.ws.up.base.comm;

import com.ws.up.base.conn.ConnSession;

final class PendingRequest {
	public PendingRequest(ConnSession packet, CommListener listener, long timeoutMillis) {
		this.packet = packet;
		this.listener = listener;
		this.timeoutMillis = timeoutMillis;
	}
	public ConnSession packet;
	public CommListener listener;
    public long timeoutMillis;
    public int seq;
    public Runnable onTimeout = null;
}
