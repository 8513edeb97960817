/*
 * Forwards device added and removed events to BulbSelectFragment, which rebuilds its bulb list for
 * either one; the fragment adds this listener in onResume and removes it in onPause.
 */
package com.ws.up.ui.frags;

import com.ws.up.frame.devices.BaseDevice;
import com.ws.up.frame.devices.DeviceListener;

final class BulbDeviceListener extends DeviceListener {

	final BulbSelectFragment fragment;

	/*package*/ BulbDeviceListener(BulbSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDeviceAdded(BaseDevice device) {
		fragment.reloadBulbs();
	}

	@Override
	public final void onDeviceRemoved(BaseDevice device) {
		fragment.reloadBulbs();
	}
}
