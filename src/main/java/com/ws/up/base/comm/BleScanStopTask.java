/*
 * Runnable that, when run, has the manager run preCheckDevices.
 */
package com.ws.up.base.comm;

final class BleScanStopTask implements Runnable {
	final BleManager manager;
	
	BleScanStopTask(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.preCheckDevices();
	}
}
