package com.ws.up.base.comm;

import com.ws.up.base.conn.ConnSession;

/**
 * Extend this class to capture send/recv operation's completion
 */
public class CommListener {
	/**
	 * reports the status of a finished operation
	 */
	public void onResult(int status) {
	}

	
	/**
	 * reports the result of a packet receive/send
	 */
	public void onPacketResult(ConnSession packet, int code) {
		
	}
	
}
