/*
 * Visitor that calls onAddr with one fixed address on each listener, cast to CommCallback; owner
 * records the creating ManagerListener.
 */
package com.ws.up.base.comm;

import com.ws.utils.ElementVisitor;

final class ConnectNotifier extends ElementVisitor
{
	private final CommAddr addr;
	final ManagerListener owner;
	
	ConnectNotifier(ManagerListener owner, CommAddr addr)
	{
		this.owner = owner;
		this.addr = addr;
	}
	@Override public final void accept(Object listener) { ((CommCallback)listener).onAddr(addr); }
}
