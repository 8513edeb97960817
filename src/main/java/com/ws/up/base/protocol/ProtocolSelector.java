/*
 * Picks a protocol object for a session. Mode 0 gives ZeroModeProtocol and mode 1 gives
 * OneModeProtocol; mode 2 or a null session leaves it null.
 */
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
	private ConnSession  session  = null;
	
	//-------------------------------------------------------------------------

	public ProtocolSelector(ConnSession session)
	{
		this.session = session;
		if (this.session != null)
		{
			switch (BaseProtocol.detectMode(session))
			{
				case 0:
					this.protocol = new ZeroModeProtocol(session);
					break;
			
				case 1:
					this.protocol = new OneModeProtocol(session);
					break;
					
				default:
					break;	
			}
		}
	}
	
	//-------------------------------------------------------------------------

	public final BaseProtocol getProtocol()
	{
		// Callers must check for null, because mode 2 and a null session produce no protocol.
		return protocol;
	}
	
}
