/*
 * Base state listener whose no-op method subclasses override to watch channel state changes.
 */
package com.ws.up.base.comm;

public class CommStateListener {
	public void onStateChanged(CommAddr channelAddr, int newState, int oldState) {}
}
