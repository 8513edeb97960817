/*
 * Visitor that passes a status to each visited CommCallback's onResult; oldStatus is kept in the
 * object but only status is delivered.
 */
package com.ws.up.base.comm;

import com.ws.utils.ElementVisitor;

final class BleIntNotifier extends ElementVisitor {	
	final BleManager manager;
	private final int status;
	private final int oldStatus;
	
	BleIntNotifier(BleManager manager, int status, int oldStatus) {				
		this.manager = manager;
		this.status = status;
		this.oldStatus = oldStatus;
	}		
	@Override
	public final void accept(Object callback) {
		((CommCallback) callback).onResult(status);
	}
}
