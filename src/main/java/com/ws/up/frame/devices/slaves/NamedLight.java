package com.ws.up.frame.devices.slaves;

/**
 * A named light supports device naming.
 */
public final class NamedLight extends ControlledCommand {
	
	public NamedLight() {
		this(null);
	}
	
	/**
	 * theName may be null when the no-arg constructor is used; it is passed to SlaveName
	 * unchanged.
	 */
	public NamedLight(String theName) {
		kind = 5;
		encoder = new SlaveName(theName);
	}
}
