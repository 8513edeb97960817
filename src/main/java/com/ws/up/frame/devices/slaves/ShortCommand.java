/*
 * Writes a single short code through BufProcessor and returns the number of bytes written;
 * decoding reads nothing and returns 0.
 */
package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtoPart;

/**
 * Wrapper for short-only requests.
 */
final class ShortCommand implements ProtoPart {
	
	ShortCommand(short code) {
		this.code = code;
	}
	
	@Override
	public int encodeTo(byte[] dst, int offset) {
		BufProcessor buf = new BufProcessor(dst, offset);
		int pos = buf.getWritePos();
		
		buf.putShort(code);
		
		return buf.getWritePos() - pos;
	}

	@Override
	public int decodeFrom(byte[] src, int offset) {
		/* Always zero. */
		return 0;
	}
	
	private final short code;
}
