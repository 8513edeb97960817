/*
 * Starts an LE scan unless one is marked busy: it clears the reachable list first and leaves busy
 * true only if startLeScan reports that the scan started.
 */
package com.ws.up.base.comm;

final class BleScanStartTask implements Runnable {
	final BleManager manager;
	
	BleScanStartTask(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		synchronized (BleManager.busy) {
			if (!BleManager.busy) {
				BleManager.busy = true;			
				synchronized (manager.reachableDevices) {
					manager.reachableDevices.clear();
				}
				BleManager.busy = manager.bluetoothAdapter.startLeScan(null, manager.getScanCallback());
			}
		}		
	}
}
