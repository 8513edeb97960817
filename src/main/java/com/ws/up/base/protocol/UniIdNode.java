/*
 * Encodes a code byte (0x04 by default), a UniId part and a two-byte checksum, and reads them back
 * in the same order.
 */
package com.ws.up.base.protocol;

import com.ws.up.frame.UniId;

final public class UniIdNode extends ProtocolNode 
{

	public byte   code     = 0x04;
	public UniId  uniId    = new UniId(0L);
	public short  checksum;

	public UniIdNode()
	{
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode writeFields(BufProcessor b) 
	{
		// checksum is written as stored; nothing here computes it, so callers set it before
		// encoding.
		b.putByte(this.code)
		.putPart(this.uniId)
		.putShort(this.checksum);
		return this;
	}

	@Override
	final public ProtocolNode readFields(BufProcessor b) 
	{
		this.code	  =b.getUnsignedByte();
		b.getPart(this.uniId);
		this.checksum=b.getUnsignedShort();
		return this;
	}

}
