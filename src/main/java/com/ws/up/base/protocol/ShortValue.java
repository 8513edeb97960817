/*
 * Wraps an int that travels on the wire as a two-byte short.
 */
package com.ws.up.base.protocol;

final public class ShortValue extends ProtocolNode
{

	public int value;

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode writeFields(BufProcessor b)
	{
		// Only the low 16 bits are written, e.g. 70000 becomes 4464. Values above 32767 read back
		// negative.
		b.putShort((short)this.value);
		return this;
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode readFields(BufProcessor b)
	{
		this.value = b.getShort();
		return this;
	}

}
