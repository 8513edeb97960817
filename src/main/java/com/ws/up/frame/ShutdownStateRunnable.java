/*
 * State 7 task for CoreData.setStatus; its run does nothing.
 */
package com.ws.up.frame;

final class ShutdownStateRunnable implements Runnable {
	final CoreData coreData;

	ShutdownStateRunnable(CoreData data) {
		coreData = data;
	}

	@Override
	public final void run() {
	}
}
