/*
 * State 6 task: saves the database manager shared through CoreData.
 */
package com.ws.up.frame;

final class StorageStartRunnable implements Runnable {
	final CoreData coreData;

	StorageStartRunnable(CoreData data) {
		coreData = data;
	}

	@Override
	public final void run() {
		coreData.dbManager.save();
	}
}
