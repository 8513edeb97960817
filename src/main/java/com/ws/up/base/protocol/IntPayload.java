/*
 * Encodes an int value followed by an embedded part, and reads them back in that order.
 */
package com.ws.up.base.protocol;

final public class IntPayload extends ProtocolNode
{

	public int 			value;
	public ProtoPart 	payload;
	
	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode writeFields(BufProcessor b)
	{
		b.putInt(this.value).putPart(this.payload);
		return this;
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode readFields(BufProcessor b)
	{
		this.value = b.getInt();
		// The payload object must already be assigned before reading, because it is passed to
		// getPart as it is.
		b.getPart(this.payload);
		return this;
	}

}
