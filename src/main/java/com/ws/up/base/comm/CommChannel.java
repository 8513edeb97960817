/*
 * Base for transport channels: it keeps a state, a last-activity time and a lazily resolved
 * address, and setState tells every registered CommStateListener about each change. Subclasses
 * supply sending, receiving, activation and address resolution.
 */
package com.ws.up.base.comm;

import com.ws.up.base.conn.ConnSession;
import com.ws.utils.SynchronizedList;

/**
 * CommChannel is an abstraction for a transport connection
 */
public abstract class CommChannel {

	/** Time of last activity, mainly used for checking a connection's IDLE time */
	protected long lastActive = 0;
	protected boolean connected = false;
	private Object lock = new Object();
	protected CommAddr addr = null;
	protected SynchronizedList listeners = new SynchronizedList();
	protected int state = 1;
	
	/**
	 * Returns to state 1 without notifying anyone and drops all listeners, so listeners must be
	 * added again after a reset.
	 */
	public void reset() {
		this.lastActive = 0;
		this.connected = false;
		state = 1;
		listeners.clear();
	}
	
	protected final void setState(int newState) {
		// Setting the state it already has notifies nobody.
		if (newState != this.state) {
			int oldState = this.state;
			this.state = newState;
			listeners.visitAll(new StateChangeNotifier(this, newState, oldState));
		}
	}
	
	public final void addListener(CommStateListener l) {
		listeners.add(l);
	}

	public abstract boolean send(ConnSession packet, CommListener l,
			long sendTimeout);

	protected abstract CommAddr resolveAddr();

	public final void removeListener(CommStateListener listener) {
		listeners.remove(listener);
	}

	public abstract boolean receive(ConnSession packet, CommListener l,
			long recvTimeout);
	
	public final CommAddr getAddr() {
		// Double-checked so resolveAddr runs once when it yields an address; if it returns null,
		// every later getAddr calls it again.
		if (addr == null) {
			synchronized (lock) {
				if (addr == null) addr = resolveAddr();
			}
		}
		return addr;
	}

	public abstract String getDescription();

	public final int getState() {
		return state;
	}

	public final void markActive() {
		this.lastActive = System.currentTimeMillis();
	}

	public abstract boolean activate();
	public abstract boolean deactivate();
}
