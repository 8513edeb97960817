package com.ws.up.base.comm;

import android.os.Handler;
import android.os.Looper;

final class GattConnectRetryTask implements Runnable {
	final LeConn conn;
	private final Runnable fallback;
	
	GattConnectRetryTask(LeConn conn, Runnable fallback) {
		this.conn = conn;
		this.fallback = fallback;
	}

	@Override
	public final void run() {
		// Nothing happens once a gatt exists. If the direct call still leaves gatt null, fallback
		// is posted once more to the main thread.
		if (conn.gatt == null) {
			//try in the current thread first, then fall back to the main thread
			fallback.run();
			if (conn.gatt == null) {
				new Handler(Looper.getMainLooper()).post(fallback);
			}
		}
	}
}
