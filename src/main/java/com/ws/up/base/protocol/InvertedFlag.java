/*
 * Keeps a one-byte flag whose wire value is 1 minus the field, in both directions.
 */
package com.ws.up.base.protocol;

final public class InvertedFlag extends ProtocolNode
{

	public byte inverted; 

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode writeFields(BufProcessor b) 
	{
		// inverted 0 is sent as 1 and 1 as 0; other values map too, e.g. 5 is sent as -4.
		b.putByte((byte)(1-this.inverted));
		return this;
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode readFields(BufProcessor b) 
	{
		this.inverted = (byte)(1-b.getUnsignedByte());
		return this;
	}

}
