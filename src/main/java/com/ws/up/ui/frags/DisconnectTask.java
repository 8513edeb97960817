/*
 * Stops every device in the group it was given; BulbSelectClickListener schedules it 3000 ms after
 * committing a selection.
 */
package com.ws.up.ui.frags;

import com.ws.up.frame.group.Group;

final class DisconnectTask implements Runnable {
	
	final BulbSelectFragment fragment;
	private final Group group;
	
	/*package*/ DisconnectTask(BulbSelectFragment fragment, Group group) {
		this.fragment = fragment;
		this.group = group;
	}

	@Override
	public final void run() {
		group.stopDevices();
	}
}
