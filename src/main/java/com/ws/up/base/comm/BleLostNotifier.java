/*
 * Visitor that reports a lost address to each visited CommCallback through onAddr, the same method
 * that found addresses use.
 */
package com.ws.up.base.comm;

import com.ws.utils.ElementVisitor;

final class BleLostNotifier extends ElementVisitor {	
	final BleManager manager; 
	private final CommAddr addr;
	
	BleLostNotifier(BleManager manager, CommAddr addr) {			
		this.manager = manager;
		this.addr = addr;
	}		
	@Override
	public final void accept(Object callback) {
		((CommCallback) callback).onAddr(addr);
	}
}
