/*
 * Handles the timeout of a pending send. Under the request lock it marks the request done and
 * removes it from the owner's write queue, calling finishWrite when it is no longer queued. It
 * then reports result 1 to any callback.
 */
package com.ws.up.base.comm;

import android.util.Log;

import com.ws.up.base.conn.ConnSession;

final class SendTimeoutTask implements Runnable {
	final LeConn owner;
	private final PendingRequest state;
	private final ConnSession session;
	private final CommListener callback;

	SendTimeoutTask(LeConn owner, PendingRequest state, ConnSession session, CommListener callback) {
		this.owner = owner;
		this.state = state;
		this.session = session;
		this.callback = callback;
	}

	@Override
	public void run() {
		synchronized (state) {
			Log.w(LeConn.TAG, "AsyncSend a msg check timeout("+state.timeoutMillis+":"+(state.seq == 0)+"): " +session);
			if (state.seq == 0)
				state.seq = 1;
			if (!owner.writeQueue.remove(state))
				owner.finishWrite();
			if (callback != null)
				callback.onResult(1);
		}
	}
}
