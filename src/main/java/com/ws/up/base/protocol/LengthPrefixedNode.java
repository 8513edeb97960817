package com.ws.up.base.protocol;

final public class LengthPrefixedNode extends ProtocolNode
{

    // 
  	// A packet structure with a length prefix for 
  	// the embedded part.
  	// This node keeps 3 shorts in a row before the embedded part:
  	// {Kind|Flags|Length|...} 
  	// On write, Length is set to the size of the embedded part.
  
	public        short     kind;
	public 	  	  short     flags;
	public        short     length; // length of embedded part
	public        ProtoPart body; 	// embedded part

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode writeFields(BufProcessor b) 
	{ 
		int start = b.getWritePos();
		// The length written here is only a placeholder and is patched below.
		b.putShort(kind)
		.putShort(flags)
		.putShort(length)
		.putPart(body);
		int end = b.getWritePos();
		// The six bytes are the three shorts. For example, a 10-byte body gives end - start = 16
		// and length 10.
		length = (short)(end - start - 6);
		b.setWritePos(start + 4); // just the length field
		b.putShort(length);
		// Restoring the end position keeps later writes from landing on top of the body.
		b.setWritePos(end);	// back
		return this; 
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode readFields(BufProcessor b) 
	{ 
		kind   =b.getShort();
		flags  =b.getShort();
		length =b.getShort();
		b.getPart(body);
		return this;
	}

}
