/*
 * Runs the prepare action only while the shared flag is unset. If the flag becomes set, it runs
 * the finish action directly. Otherwise it posts both actions to the main looper, where they run
 * again regardless of the flag.
 */
package com.ws.up.base.comm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tries to init the gatt service, retrying on the main thread if it is still not initialized
 */
final class GattInitTask implements Runnable {
	final LeGattCallback owner;
	private final AtomicBoolean initialized;
	private final Runnable prepareAction;
	private final Runnable finishAction;

	GattInitTask(
			LeGattCallback owner, AtomicBoolean initialized,
			Runnable prepareAction, Runnable finishAction) {
		this.owner = owner;
		this.initialized = initialized;
		this.prepareAction = prepareAction;
		this.finishAction = finishAction;
	}

	@Override
	public void run() {
		if (!initialized.get()) {
			prepareAction.run();

			if (!initialized.get()) {
				new Handler(Looper.getMainLooper()).post(new GattInitPostTask(this, prepareAction, finishAction));
			}
			else
				finishAction.run();
		}
	}
}
