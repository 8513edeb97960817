/*
 * Asks the connection manager to refresh with the codes 1 and then 2, each time it runs.
 */
package com.ws.up.ui.frags;

import com.ws.up.frame.CoreData;

/*package*/ final class RefreshCommTask implements Runnable {

	final BulbSelectFragment fragment;

	/*package*/ RefreshCommTask(BulbSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// Scheduled once, from BulbSelectFragment.onResume().
		CoreData.getInstance().connManager.refresh(1);
		CoreData.getInstance().connManager.refresh(2);
	}
}
