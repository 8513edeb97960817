/*
 * State 1 task: restores the database, then wires the manager listeners through initAndStart. On
 * failure it resets a fresh DBManager and rethrows, which skips the wiring.
 */
package com.ws.up.frame;

import android.util.Log;

import com.ws.up.config.DBManager;

final class StorageRestoreRunnable implements Runnable {
	final CoreData coreData;

	StorageRestoreRunnable(CoreData data) {
		coreData = data;
	}

	/** 进行数据库的恢复操作，失败时重置数据库后继续抛出异常 */
	@Override
	public final void run() {
		try {
			this.coreData.dbManager.restore();
		} catch (Throwable e) {
			Log.w(CoreData.TAG, "DBManager Restore() failed with: "+e);
			new DBManager().reset();
			throw e;
		}

		this.coreData.initAndStart();
	}
}
