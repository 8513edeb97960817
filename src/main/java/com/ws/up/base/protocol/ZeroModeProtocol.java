/*
 * A BaseProtocol subclass that adds nothing; ProtocolSelector creates it when detectMode returns
 * 0, i.e. for address types 2 and 3.
 */
package com.ws.up.base.protocol;

import com.ws.up.base.conn.ConnSession;

//-----------------------------------------------------------------------------

final public class ZeroModeProtocol extends BaseProtocol 
{

	/**
	 * CTOR
	 */
	public ZeroModeProtocol(ConnSession session)
	{
		super(session);
	}

}
