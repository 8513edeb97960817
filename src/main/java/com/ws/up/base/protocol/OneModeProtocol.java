/*
 * A BaseProtocol subclass that adds nothing; ProtocolSelector creates it when detectMode returns
 * 1, i.e. for address types 0 and 1.
 */
package com.ws.up.base.protocol;

import com.ws.up.base.conn.ConnSession;

//-----------------------------------------------------------------------------

final public class OneModeProtocol extends BaseProtocol 
{

	/**
	 * CTOR
	 */
	public OneModeProtocol(ConnSession session)
	{
		super(session);
	}

}
