/*
 * Each time it runs, starts a connection-manager scan, passing the value 600 from intervalMs;
 * BulbSelectFragment schedules it on resume and cancels it on pause.
 */
package com.ws.up.ui.frags;

import com.ws.up.frame.CoreData;

/*package*/ final class ScanIntervalTask implements Runnable {

	final BulbSelectFragment fragment;
	private int intervalMs = 600;

	/*package*/ ScanIntervalTask(BulbSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		CoreData.getInstance().connManager.startScan(intervalMs);
	}
}
