package com.ws.up.frame;

final class StopDevicesRunnable implements Runnable {
	
	final PollingStartRunnable owner;

	StopDevicesRunnable(PollingStartRunnable starter) {
		owner = starter;
	}

	@Override
	public final void run() {
		// Calls stopDevices on the default group; scheduled once per polling start.
		CoreData.getDefaultGroup().stopDevices();
	}
}
