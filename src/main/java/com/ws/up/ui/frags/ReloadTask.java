/*
 * Rebuilds the fragment's targetGroup from the connection manager and reloads the bulb list only
 * when something changed. It gathers connections for state codes 4, 3, 6, 8, 1 and 2, records
 * their counts, merges and sorts them by address, drops duplicates and adds one GroupCtrlItem per
 * address. A reload follows if a count changed, if an earlier item is missing, or if the list size
 * differs from the group size.
 */
package com.ws.up.ui.frags;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommChannel;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.UniId;
import com.ws.up.frame.group.GroupCtrlItem;

import java.util.Collections;
import java.util.List;

/*package*/ final class ReloadTask implements Runnable {

	final ReloadScheduler scheduler;

	/*package*/ ReloadTask(ReloadScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {
		// The previous items are cloned because clearAll empties the group's own list.
		List<GroupCtrlItem> preGroup = (List<GroupCtrlItem>) scheduler.fragment.targetGroup.getItems().clone();
		scheduler.fragment.targetGroup.clearAll();
		
		List<CommChannel> createdConns =
				CoreData.getInstance().connManager.getConnectionsByType(4).get(4);
		List<CommChannel> reachingConns =
				CoreData.getInstance().connManager.getConnectionsByType(3).get(3);
		List<CommChannel> connectedConns =
				CoreData.getInstance().connManager.getConnectionsByType(6).get(6);
		List<CommChannel> reachableConns =
				CoreData.getInstance().connManager.getConnectionsByType(8).get(8);
		List<CommChannel> scanListed =
				CoreData.getInstance().connManager.getConnectionsByType(1).get(1);
		List<CommChannel> scanFound =
				CoreData.getInstance().connManager.getConnectionsByType(2).get(2);
		
		int[] preCounts = scheduler.fragment.counts.clone();
		scheduler.fragment.counts[4] = createdConns.size();
		scheduler.fragment.counts[3] = reachingConns.size();
		scheduler.fragment.counts[6] = connectedConns.size();
		scheduler.fragment.counts[8] = reachableConns.size();
		scheduler.fragment.counts[1] = scanListed.size();
		scheduler.fragment.counts[2] = scanFound.size();
		
		// allConns is the same list object as createdConns, so the other lists are appended onto
		// it.
		List<CommChannel> allConns = createdConns;
		allConns.addAll(reachingConns);
		allConns.addAll(connectedConns);
		allConns.addAll(reachableConns);
		allConns.addAll(scanListed);
		allConns.addAll(scanFound);

		// Sorting by address string puts equal addresses next to each other, so the loop below
		// only compares neighbours.
		Collections.sort(allConns, new BleAddrComparator(this));
		//remove duplicated conn items
		for (int i = 0; i + 1 < allConns.size(); i ++) {
			if (allConns.get(i).getAddr().equals(allConns.get(i+1).getAddr())) {
				// Stepping back after a removal re-checks the same position against its new
				// neighbour; addresses A, A, A, B lose two entries and leave A, B.
				allConns.remove(i);
				i --;
			}
		}
		for (Object obj : allConns) {
			CommChannel conn = (CommChannel) obj;
			// The UniId is the BLE address as a long with its top byte set to 0xff.
			scheduler.fragment.targetGroup.addItem(
					new GroupCtrlItem(new UniId(
							((CommAddr.BleAddr) conn.getAddr().getAddr()).toLongValue() | 0xff00000000000000L)));
		}
		
		boolean isReloadCountChanged = false;
		for (int i = 0; i < scheduler.fragment.counts.length; i ++) {
			if (scheduler.fragment.counts[i] != preCounts[i]) {
				isReloadCountChanged = true;
				break;
			}
		}
		if (!isReloadCountChanged) {
			List<GroupCtrlItem> groupCheck = scheduler.fragment.targetGroup.getItems();
			boolean stable = true;
			// Checks only that each earlier item is still present; added items show up in the
			// counts or the size comparison below.
			outer: for (GroupCtrlItem pre : preGroup) {
				boolean itemStable = false;
				for (GroupCtrlItem now : groupCheck) {
					if (now.getUniId().equals(pre.getUniId())) {
						itemStable = true;
						break;
					}
				}
				if (!itemStable) {
					stable = false;
					break outer;
				}
			}
			if (!stable) {
				isReloadCountChanged = true;
			}
		}
		
		// The size check also catches a list out of step with the group, such as one seeded from
		// sourceGroup in onStart.
		if (isReloadCountChanged || scheduler.fragment.selectedItems.size() != scheduler.fragment.targetGroup.getItemCount()) {
			scheduler.fragment.reloadBulbs();
		}
	}
}
