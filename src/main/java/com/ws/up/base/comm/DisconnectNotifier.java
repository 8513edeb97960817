/*
 * Visitor that calls onRemove with one fixed address on each listener, cast to CommCallback; owner
 * records the creating ManagerListener.
 */
package com.ws.up.base.comm;

import com.ws.utils.ElementVisitor;

final class DisconnectNotifier extends ElementVisitor
{
	private final CommAddr addr;
	final ManagerListener owner;
	
	DisconnectNotifier(ManagerListener owner, CommAddr addr)
	{
		this.owner = owner;
		this.addr = addr;
	}
	@Override public final void accept(Object listener) { ((CommCallback)listener).onRemove(addr); }
}
