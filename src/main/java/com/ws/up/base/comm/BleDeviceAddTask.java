/*
 * Registers a new BLE connection with the manager under its address, or resets the offered
 * connection if that address is already registered. Holding the lock on manager.connections makes
 * the check and the add one step, so two tasks for one address cannot both add.
 */
package com.ws.up.base.comm;

final class BleDeviceAddTask implements Runnable {
	final BleManager manager;
	private final CommAddr addr;
	private final ScannedDevice device;
	private final LeConn connection;
	
	BleDeviceAddTask(BleManager manager, CommAddr addr, ScannedDevice device, LeConn connection) {				
		this.manager = manager;
		this.addr = addr;
		this.device = device;
		this.connection = connection;
	}	

	@Override
	public final void run() {
		synchronized (manager.connections) {
			if (!manager.connections.containsKey(addr)) {				
				BleManager.addConnection(manager, addr, connection);				
			}								
			else {
				// device already known
				connection.reset();
			}
		}
	}		

}
