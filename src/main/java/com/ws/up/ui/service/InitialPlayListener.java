/*
 * Listener installed when the service is created; it keeps a service reference and inherits every
 * no-op callback.
 */
package com.ws.up.ui.service;

final class InitialPlayListener extends PlayListener {
	final MusicPlayService service;

	InitialPlayListener(MusicPlayService service) {
		this.service = service;
	}
}
