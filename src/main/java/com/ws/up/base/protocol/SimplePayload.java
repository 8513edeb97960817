/*
 * Writes one flag byte and then the embedded part, and reads them back in the same order.
 */
package com.ws.up.base.protocol;

final public class SimplePayload extends ProtocolNode
{

	public byte 		flag;
	public ProtoPart 	payload;
	
	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode writeFields(BufProcessor b)
	{
		b.putByte(this.flag);		
		b.putPart (this.payload);
		return this;
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode readFields(BufProcessor b)
	{
		this.flag = b.getUnsignedByte();
		// payload must be assigned beforehand, because it is handed to getPart unchanged.
		b.getPart (this.payload);
		return this;
	}

}
