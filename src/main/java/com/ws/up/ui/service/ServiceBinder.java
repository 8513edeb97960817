package com.ws.up.ui.service;

import android.os.Binder;

/**
 * Binder returned from onBind; bound clients cast to it and call getService to reach the running
 * service.
 */
public final class ServiceBinder extends Binder {
	final MusicPlayService service;
	public ServiceBinder(MusicPlayService service) {
		this.service = service;
	}

	public final MusicPlayService getService() {
		return service;
	}
}
