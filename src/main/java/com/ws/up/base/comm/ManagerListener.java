/*
 * Forwards channel events to a GeneralConnManager. Any result, whatever its state, notifies the
 * manager with 0, and address events go to each manager listener through ConnectNotifier or
 * DisconnectNotifier.
 */
package com.ws.up.base.comm;

final class ManagerListener extends CommCallback
{
	final GeneralConnManager manager;
	
	ManagerListener(GeneralConnManager manager)
	{
		this.manager = manager;
	}
	
	@Override public final void onResult(int state)
	{
		GeneralConnManager.notifyInterfaceState(manager, 0);
	}
	@Override public final void onAddr(CommAddr addr)
	{
		manager.listeners.visitAll(new ConnectNotifier(this, addr));
	}
	@Override public final void onRemove(CommAddr addr)
	{
		manager.listeners.visitAll(new DisconnectNotifier(this, addr));
	}
}
