package com.ws.up.ui.frags;

import com.ws.up.frame.devices.slaves.ActResultCallback;
import com.ws.up.frame.devices.slaves.FlagCommand;
import com.ws.up.frame.devices.slaves.StandardSlave;

/*package*/ final class SlaveCommandTask implements Runnable {

	final SlaveCommandHost host;
	private final StandardSlave device;
	private final ActResultCallback commandCb;

	/*package*/ SlaveCommandTask(SlaveCommandHost host, StandardSlave targetDevice, ActResultCallback callback) {
		this.host = host;
		device = targetDevice;
		commandCb = callback;
	}

	@Override
	public final void run() {
		// The outcome arrives on commandCb, not through run().
		device.send(new FlagCommand(true), commandCb);
	}
}
