/*
 * Flushes the default group when run; PeriodicCheckTask posts one instance twice, at 2.5 and 5
 * seconds.
 */
package com.ws.up.base.services;

import com.ws.up.frame.CoreData;

/** 调用默认组的 flush()。
 */
final class CoreFlushTask implements Runnable {
	final PeriodicCheckTask periodic;
	
	
	CoreFlushTask(PeriodicCheckTask pt) {
		periodic = pt;
	}/*CoreFlushTask*/

	
	@Override
	final public void run() {
		CoreData.getDefaultGroup().flush();
	}/*run*/
}/*class CoreFlushTask*/
