package com.ws.up.frame;

final class CountDevicesRunnable implements Runnable {
	final StartServicesRunnable starter;

	CountDevicesRunnable(StartServicesRunnable owner) {
		this.starter = owner;
	}

	@Override
	public final void run() {
		// Calls stopDevices on the default group each time it runs.
		CoreData.getDefaultGroup().stopDevices();
	}

}
