/*
 * Transport contract: asynchronous send, plus synchronous send and receive that return a boolean
 * and report results through a listener.
 */
package com.ws.up.base.conn;

import com.ws.up.base.comm.CommListener;

@SuppressWarnings("unused")
public interface ConnTransport {

	void sendAsync(final ConnSession session);
	
	boolean sendSync(final ConnSession session, final CommListener callback);

	boolean receiveSync(final ConnSession session, final CommListener recv_cb);
}
