/*
 * Abstract base for transport managers. It holds a status code, starting at -1, and a listener
 * list that subclasses dispatch to. It also declares connection lookup, disconnect, reconnect,
 * per-state listing and scanning for each transport.
 */
package com.ws.up.base.comm;

import com.ws.up.base.conn.ConnTransport;
import com.ws.utils.ISaveRestore;
import com.ws.utils.SynchronizedList;

import java.util.Map;

@SuppressWarnings("unused")
public abstract class CommServer implements ConnTransport, ISaveRestore {
	protected static final String className= CommServer.class.getName();

	// scanning flag, shared by all managers
	static protected Boolean busy= false;
	protected int status = -1;
	/**
	 * Callbacks added through addListener; subclasses send their notifications here.
	 */
	protected SynchronizedList listeners = new SynchronizedList();

	public final int getStatus() {
		return status;
	}

	public abstract CommChannel getConnection(CommAddr addr);

	public abstract void disconnect(final CommAddr addr);

	public abstract void disconnectByType(int type);

	public abstract void reconnect(final CommAddr addr);

	public abstract Map getConnectionsByType(int type);

	public abstract void startScan(int duration);

	public final void addListener(CommCallback callback)
	{
		listeners.add(callback);
	}
}
