/*
 * Shows a toast asking for a reset when a channel enters state 2 after the manager's connect timer
 * has elapsed.
 */
package com.ws.up.base.comm;

import com.ws.up.dishi.R;
import com.ws.up.ui.config.AppUtil;

final class BleStateAdapter extends CommStateListener {  
	final BleManager manager;
	
	BleStateAdapter(BleManager manager) {
		this.manager = manager;
	}
	
    @Override
	public final void onStateChanged(CommAddr addr, int newState, int oldState) {
		if (newState == 2 && manager.connectTimer.isElapsed()) {
			AppUtil.showToast(R.string.ble_failed_req_reset, true); 
		}
	}
}
