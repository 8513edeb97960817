package com.ws.up.frame.devices.slaves;

import com.ws.utils.Util.UIColor;

/**
 * Color mixing devices.
 */
public final class RgbcwLight extends ControlledCommand {
	/**
	 * Constructor
	 */
	public RgbcwLight() {
		this(null);
	}

	/**
	 * Constructor
	 * @param theColor Color to apply, or {@code null} for no color change.
	 */
	public RgbcwLight(final UIColor theColor) {
		kind = 128;
		context = new StandardSlave.RGBCWContext();
		
		if (theColor != null) {
			// Without a color the context is left with no color added.
			context.addColor(theColor, 2.0, 2.0);
		}

		// encoder is the context's protocolState, read after any color has been added.
		encoder = context.protocolState;
	}

	public StandardSlave.RGBCWContext context;
}
