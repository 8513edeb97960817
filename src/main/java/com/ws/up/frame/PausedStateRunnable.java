/*
 * State 3 task for CoreData.setStatus; its run does nothing.
 */
package com.ws.up.frame;

final class PausedStateRunnable implements Runnable {
	
	final CoreData coreData;

	PausedStateRunnable(CoreData data) {
		this.coreData = data;
	}

	@Override
	public final void run() {
	}
}
