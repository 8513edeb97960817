/*
 * Completes a pending receive exactly once. Under the request lock, only a call that finds seq at
 * 0 sets it to 1, clears the packet's active flag, cancels the timeout and records the received
 * length. It then reports 3 for a nonzero result and 0 otherwise.
 */
package com.ws.up.base.comm;

import com.ws.utils.TaskScheduler;

final class ReceiveNotifier implements IntCallback {
	final LeConn owner;
	private final PendingRequest state;
	private final StreamHolder holder;

	ReceiveNotifier(LeConn owner, PendingRequest state, StreamHolder holder) {
		this.owner = owner;
		this.state = state;
		this.holder = holder;
	}

	@Override
	public void onResult(int result) {
		synchronized (state) {
			if (state.seq == 0) {
				state.seq = 1;
				state.packet.active.set(false);
				TaskScheduler.getTimeoutScheduler().cancel(state.onTimeout);
				state.packet.bufferSize= holder.stream.length;
				state.listener.onPacketResult(state.packet, result != 0 ? 3 : 0);
			}
		}
	}
}
