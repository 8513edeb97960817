/*
 * State 0 task for CoreData.setStatus; its run does nothing.
 */
package com.ws.up.frame;

final class IdleStateRunnable implements Runnable {
	final CoreData coreData;

	IdleStateRunnable(CoreData data) {
		coreData = data;
	}

	@Override
	public final void run() {
	}
}
