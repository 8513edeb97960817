package com.ws.up.frame;

final class StartDevicesRunnable implements Runnable {
	final StartServicesRunnable starter;

	StartDevicesRunnable(StartServicesRunnable owner) {
		this.starter = owner;
	}

	@Override
	public final void run() {
		// Calls startDevices on the default group each time it runs.
		CoreData.getDefaultGroup().startDevices();
	}

}
