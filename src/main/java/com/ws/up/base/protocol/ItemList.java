/*
 * Encodes a kind byte, an item count, then each item as an RgbcwNode frame. Decoding appends that
 * many new RgbcwNode objects.
 */
package com.ws.up.base.protocol;

import java.util.ArrayList;
import java.util.Iterator;

final public class ItemList extends ProtocolNode
{

	public  ArrayList items = new ArrayList() ;
	public  byte      count ;
	public  byte      kind  = 0;

	//-------------------------------------------------------------------------

	public ItemList(int capacity)
	{
	}
	
	@Override
	final public ProtocolNode writeFields(BufProcessor b)
	{
		b.putByte(kind);
		// count is recomputed from the list on each write; more than 127 items wrap to a negative
		// byte.
		count = (byte)(items.size());
		b.putByte(count);
		for(Iterator e=items.iterator(); e.hasNext();)
			b.putFrame((RgbcwNode)(e.next()));
		return this;
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode readFields(BufProcessor b)
	{
		ProtocolNode instance;
		kind = b.getUnsignedByte();
		count= b.getUnsignedByte();
		// A wire count above 127 is negative as a byte, so nothing is added; existing items are
		// kept.
		for(int i=0; i<count; i++)
		{
			instance = new RgbcwNode();
			this.items.add(instance);
			b.getFrame(instance);
		}
		return this;
	}

}
