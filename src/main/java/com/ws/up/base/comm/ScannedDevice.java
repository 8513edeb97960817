/*
 * Pairs a scanned Bluetooth device with its signal strength.
 */
package com.ws.up.base.comm;

import android.bluetooth.BluetoothDevice;

public final class ScannedDevice {
	public ScannedDevice(BluetoothDevice device, int rssi) {
		this.device = device;
		this.rssi = rssi;
	}
	
	public BluetoothDevice device;
	public int rssi;
	
	@Override
	public final boolean equals(Object o) {
		// Equality goes only by the device's hash code, so two sightings of one device with
		// different rssi are equal; a null argument throws NullPointerException.
		return this.hashCode() == o.hashCode();
	}
	
	@Override
	public final int hashCode() {
		return device.hashCode();
	}
	
	@Override
	public final String toString() {
		return "rssi:" + rssi + ", dev:" + device.toString();
	}
}
