/*
 * State 4 task for CoreData.setStatus; its run does nothing.
 */
package com.ws.up.frame;

final class StoppedStateRunnable implements Runnable {
	final CoreData coreData;

	StoppedStateRunnable(CoreData data) {
		coreData = data;
	}

	@Override
	public final void run() {
	}
}
