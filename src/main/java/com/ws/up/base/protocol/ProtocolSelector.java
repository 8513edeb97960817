package com.ws.up.base.protocol;

import com.ws.up.base.conn.ConnSession;

/**
 * ProtocolSelector.java
 *
 * Selects the protocol class by the mode detected for the given session.
 */

final public class ProtocolSelector
{

	private BaseProtocol protocol = null;
	private ConnSession  frame    = null;
	
	//-------------------------------------------------------------------------

	public ProtocolSelector(ConnSession comFrame)
	{
		this.frame = comFrame;
		// With a null session, or a mode other than 0 or 1, getProtocol returns null.
		if (this.frame != null)
		{
			switch (BaseProtocol.detectMode(comFrame))
			{
				case 0:
					this.protocol = new ZeroModeProtocol(comFrame);
					break;
			
				case 1:
					this.protocol = new OneModeProtocol(comFrame);
					break;
					
				// Mode 2 maps to no protocol class.
				default:
					break;	
			}
		}
	}
	
	//-------------------------------------------------------------------------

	public final BaseProtocol getProtocol()
	{
		return protocol;
	}
	
}
