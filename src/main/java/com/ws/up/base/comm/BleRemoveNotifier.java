/*
 * Visitor that tells each visited CommCallback, through onRemove, that an address was removed.
 */
package com.ws.up.base.comm;

import com.ws.utils.ElementVisitor;

final class BleRemoveNotifier extends ElementVisitor {	
	final BleManager manager;
	private final CommAddr addr;
	
	BleRemoveNotifier(BleManager manager, CommAddr addr) {	
		this.manager = manager;
		this.addr = addr;
	}	
	
	@Override
	public final void accept(Object callback) {
		((CommCallback) callback).onRemove(addr);
	}
}
