/*
 * When run, schedules a new ReloadTask bound to this object, so each run reaches the fragment
 * through this scheduler.
 */
package com.ws.up.ui.frags;

import com.ws.utils.TaskScheduler;

/*package*/ final class ReloadScheduler implements Runnable {

	final BulbSelectFragment fragment;

	/*package*/ ReloadScheduler(BulbSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		TaskScheduler.getInstance().schedule(new ReloadTask(this));
	}
}
