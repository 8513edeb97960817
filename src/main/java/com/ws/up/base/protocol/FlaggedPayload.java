/*
 * Encodes one flag byte followed by an embedded part, and decodes them in the same order.
 */
package com.ws.up.base.protocol;

final public class FlaggedPayload extends ProtocolNode
{

	public byte 		flag;
	public ProtoPart 	payload;
	
	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode writeFields(BufProcessor b)
	{
		b.putByte(flag)
		.putPart (payload);
		return this;
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode readFields(BufProcessor b)
	{
		flag = b.getUnsignedByte();
		// payload is passed as it is, so it must already hold an object of the expected type
		// before reading.
		b.getPart (payload);
		return this;
	}

}
