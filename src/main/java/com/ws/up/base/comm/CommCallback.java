/*
 * Base callback with empty methods; subclasses override only the events they need.
 */
package com.ws.up.base.comm;

/**
 * Scan callback.
 */
public class CommCallback {
	public void onResult(int status) {
	}
	
	public void onAddr(CommAddr addr) {
	}
	
	public void onRemove(CommAddr addr) {
	}
}
