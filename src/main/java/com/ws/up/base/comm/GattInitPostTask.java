/*
 * Runnable that GattInitTask posts to the main looper; it runs the prepare action and then the
 * finish action, in that order.
 */
package com.ws.up.base.comm;

/**
 * Run in main thread to init gatt service
 */
final class GattInitPostTask implements Runnable {
	final GattInitTask parentTask;
	private final Runnable firstAction;
	private final Runnable secondAction;

	GattInitPostTask(GattInitTask owner, Runnable first, Runnable second) {
		this.parentTask = owner;
		this.firstAction = first;
		this.secondAction = second;
	}

	@Override
	public void run() {
		firstAction.run();

		secondAction.run();
	}
}
