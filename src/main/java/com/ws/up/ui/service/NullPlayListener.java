/*
 * Listener used when null is set; it keeps a service reference and inherits every no-op callback.
 */
package com.ws.up.ui.service;

final class NullPlayListener extends PlayListener {
	final MusicPlayService service;

	NullPlayListener(MusicPlayService service) {
		this.service = service;
	}
}
