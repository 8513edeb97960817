package com.ws.up.base.comm;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the adapter's on/off broadcasts. Turning off sets the manager's status to 3; turning on
 * needs nothing here, because ensureReady checks the adapter again while the status is 3.
 */
final class BleStateReceiver extends BroadcastReceiver {
	final BleManager manager;

	BleStateReceiver(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		if (state == BluetoothAdapter.STATE_OFF)
			BleManager.onAdapterDisabled(manager, state);
	}
}
