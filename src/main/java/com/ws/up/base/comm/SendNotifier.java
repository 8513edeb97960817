/*
 * Completes a pending send once. Only the first call that finds seq at 0 marks it done, clears the
 * packet's active flag and cancels the timeout. It then reports 3 for a nonzero result, else 0.
 */
package com.ws.up.base.comm;

import com.ws.utils.TaskScheduler;

final class SendNotifier implements IntCallback {
	final LeConn owner;
	private final PendingRequest state;

	SendNotifier(LeConn owner, PendingRequest state) {
		this.owner = owner;
		this.state = state;
	}

	@Override
	public void onResult(int result) {
		synchronized (this.state) {
			if (this.state.seq == 0) {
				this.state.seq = 1;
				this.state.packet.active.set(false);
				TaskScheduler.getTimeoutScheduler().cancel(this.state.onTimeout);
				if (this.state.listener != null)
					this.state.listener.onResult(result != 0 ? 3 : 0);
			}
		}
	}
}
