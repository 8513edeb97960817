/*
 * Opens a GATT connection for the connection's device, first calling resetConnection if a previous
 * gatt exists, and on success continues with connectGatt.
 */
package com.ws.up.base.comm;

import android.util.Log;

import com.ws.up.frame.CoreData;

final class GattConnectTask implements Runnable {
	final LeConn conn;
	
	GattConnectTask(LeConn conn) {
		this.conn = conn;
	}

	@Override
	public final void run() {
		if (conn.gatt != null) 
			 conn.resetConnection();  
		// The false argument is autoConnect, so this is a direct connection attempt.
		conn.gatt = conn.device.connectGatt(CoreData.app, false, conn.gattCallback);
		if (conn.gatt != null) conn.connectGatt();
		else Log.w(LeConn.TAG, "Get gatt failed when init LEConn: " + conn.device.getName() + " / " + conn.device.getAddress());
	}
}
