/*
 * Swaps a newly built bulb list into the fragment and notifies the adapter, posted to the UI
 * thread by reloadBulbs; it does nothing while bulbList is still null, before onCreateView has
 * run.
 */
package com.ws.up.ui.frags;

import java.util.List;

final class UpdateListTask implements Runnable {
	
	final BulbSelectFragment fragment;
	private final List list;
	
	/*package*/ UpdateListTask(BulbSelectFragment fragment, List list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public final void run() {
		if (fragment.selectedItems != null && fragment.bulbList != null) {
			fragment.selectedItems = list;
			fragment.listAdapter.notifyDataSetChanged();
		}
	}
}
