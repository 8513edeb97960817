/*
 * Visitor that hands one found address to each visited element's onAddr; every element must be a
 * CommCallback or the cast throws.
 */
package com.ws.up.base.comm;

import com.ws.utils.ElementVisitor;

final class BleFoundNotifier extends ElementVisitor {	
	final BleManager manager;
	private final CommAddr addr;
	
	BleFoundNotifier(BleManager manager, CommAddr addr) {				
		this.manager = manager;
		this.addr = addr;
	}		
	@Override
	public final void accept(Object callback) {
		((CommCallback) callback).onAddr(addr);
	}
}
