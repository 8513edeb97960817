/*
 * Decodes a fixed number of short timer ids, sized by the constructor's count, from a buffer.
 * TimerResponse builds it with the count byte read from a read-all reply, and encoding writes
 * nothing.
 */
package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtoPart;

public final class TimerIdList implements ProtoPart {
	
	public TimerIdList(int count) {
		this.count = count;
		this.ids = new short[count];
	}

	@Override
	public int encodeTo(byte[] dst, int offset) {
		return 0;
	}

	@Override
	public int decodeFrom(byte[] src, int offset) {
		BufProcessor buf = new BufProcessor(src, offset);
		int pos = buf.getReadPos();
		
		for (int i = 0; i < count; ++i) {
			ids[i] = buf.getShort();
		}
		
		return buf.getReadPos() - pos;
	}
	
	public int count;
	public short[] ids;
}
