/*
 * Visitor that sends one state change to each visited CommStateListener, together with the
 * channel's address from getAddr, which may resolve it on first use.
 */
package com.ws.up.base.comm;

import com.ws.utils.ElementVisitor;

final class StateChangeNotifier extends ElementVisitor {
	final CommChannel channel;
	private final int newState;
	private final int oldState;
	
	StateChangeNotifier(CommChannel channel, int newState, int oldState) {		
		this.channel = channel;
		this.newState = newState;
		this.oldState = oldState;
	}
	
	@Override
	public final void accept(Object callback) {
		((CommStateListener) callback).onStateChanged(channel.getAddr(), newState, oldState);
	}
}
