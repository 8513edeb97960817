/*
 * Orders CommChannel objects by the string form of their addresses, so channels sharing an address
 * sort next to each other; any other argument type fails the cast.
 */
package com.ws.up.ui.frags;

import com.ws.up.base.comm.CommChannel;

import java.util.Comparator;

/*package*/ final class BleAddrComparator implements Comparator {

	final ReloadTask task;

	/*package*/ BleAddrComparator(ReloadTask task) {
		this.task = task;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return ((CommChannel)lhs).getAddr().toString().compareTo(((CommChannel)rhs).getAddr().toString());
	}
}
