/*
 * Sends a FlagCommand created with true to one StandardSlave when run, passing the given callback
 * to send alongside it; the device and callback are fixed at construction.
 */
package com.ws.up.ui.frags;

import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.frame.devices.slaves.FlagCommand;
import com.ws.up.frame.devices.slaves.StandardSlave;

/*package*/ final class SlaveCommandTask implements Runnable {

	private final StandardSlave device;
	private final ActResultCallback commandCb;

	/*package*/ SlaveCommandTask(StandardSlave targetDevice, ActResultCallback callback) {
		device = targetDevice;
		commandCb = callback;
	}

	@Override
	public final void run() {
		device.send(new FlagCommand(true), commandCb);
	}
}
