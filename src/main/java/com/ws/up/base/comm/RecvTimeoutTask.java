/*
 * Handles the timeout of a pending receive. Under the request lock it marks the request done and
 * removes it from the owner's read queue, calling finishRead when it is no longer queued. It then
 * reports result 1 to any callback.
 */
package com.ws.up.base.comm;

import android.util.Log;

import com.ws.up.base.conn.ConnSession;

final class RecvTimeoutTask implements Runnable {
	final LeConn owner;
	private final PendingRequest state;
	private final ConnSession session;
	private final CommListener callback;

	RecvTimeoutTask(LeConn owner, PendingRequest state, ConnSession session, CommListener callback) {
		this.owner = owner;
		this.state = state;
		this.session = session;
		this.callback = callback;
	}

	@Override
	public void run() {
		synchronized (state) {
			Log.w(LeConn.TAG, "AsyncRecv a msg may timeout("+state.timeoutMillis+"): " +session);
			if (state.seq == 0)
				state.seq = 1;
			if (!owner.readQueue.remove(state))
				owner.finishRead();
			if (callback != null)
				callback.onPacketResult(session, 1);
		}
	}
}
