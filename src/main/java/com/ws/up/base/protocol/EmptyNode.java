/*
 * A node with no fields: both methods leave the processor untouched, so it encodes to nothing.
 */
package com.ws.up.base.protocol;

public class EmptyNode extends ProtocolNode 
{

	@Override
	final public ProtocolNode writeFields(BufProcessor b) 
	{
		return this;
	}

	@Override
	final public ProtocolNode readFields(BufProcessor b) 
	{
		return this;
	}

}
