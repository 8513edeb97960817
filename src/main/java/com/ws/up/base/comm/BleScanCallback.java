/*
 * Filters LE scan results and adds a device to the manager's reachable list when its scan record
 * holds one expected 16-bit value, found from the first marker that Util.locateMarkers reports.
 */
package com.ws.up.base.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.ws.utils.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class BleScanCallback implements BluetoothAdapter.LeScanCallback {		
	final BleManager manager;

	BleScanCallback(BleManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {  				
		if (scanRecord == null) {
			return;
		}
		int[] markers = Util.locateMarkers(scanRecord);
		if (markers == null || markers.length == 0) {
			return;
		}
		// The value starts two bytes past the first marker, and the bound leaves room for the two
		// bytes getShort reads; a 30-byte record allows offsets up to 28.
		int offset = markers[0] + 2;
		if (offset < 0 || offset > scanRecord.length - 2) {
			// unknown device, ignore it
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(scanRecord);
		((Buffer) buffer).position(offset);
		// ByteBuffer reads big-endian by default, so the byte at offset is the high byte.
		short serviceUuid = buffer.getShort();
		if (serviceUuid != 0x71f3) {
			// unknown device, ignore it
			return;
		}
		else {
			synchronized (manager.reachableDevices) {
				// ScannedDevice equality ignores rssi, so a device seen again keeps the rssi of
				// its first sighting.
				if (!manager.reachableDevices.contains(new ScannedDevice(device, rssi))) {
					manager.reachableDevices.add(new ScannedDevice(device, rssi));
				}	
			}			
		}								
	}
}
