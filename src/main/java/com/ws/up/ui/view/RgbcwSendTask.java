/*
 * Carries one warm/cool and brightness setting to the light: run wraps both values in a
 * StereoBalance inside an RGBCWContext and dispatches it to the default group.
 */
package com.ws.up.ui.view;

import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.SendOptions;
import com.ws.up.frame.devices.slaves.StandardSlave;
import com.ws.utils.StereoBalance;

final class RgbcwSendTask implements Runnable {
	final LightAdjustDialog dialog;
	private final double warmRatio;
	private final double brt;
	private final boolean reqUpdate;
	
	RgbcwSendTask(LightAdjustDialog dialog, double warmRatio, double brt, boolean reqUpdate) {
		this.dialog = dialog;
		this.warmRatio = warmRatio;
		this.brt = brt;
		this.reqUpdate = reqUpdate;
	}

	@Override
	public final void run() {
		// reqUpdate true picks SendOptions.DEFAULT and false picks NO_WAIT, matching the two paths
		// through applyWarmCool's throttle.
		CoreData.getDefaultGroup().dispatchWithMode(
				new StandardSlave.RGBCWContext(new StereoBalance(this.warmRatio, this.brt)), 
				null, this.reqUpdate ? SendOptions.DEFAULT : SendOptions.NO_WAIT
		);
	}
}
