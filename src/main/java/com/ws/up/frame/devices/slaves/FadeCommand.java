/*
 * Encodes one fade step as seven bytes: a step rate, a coverage byte, three fixed 1 bytes, and the
 * end X and Y, each cast to a byte. Decoding reads nothing.
 */
package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtoPart;

/**
 * A FadeCommand is the only thing a StepListCommand is capable of carrying.
 */
public final class FadeCommand implements ProtoPart {
	
	public FadeCommand(int startX, int endX, int startY,
			int endY, int duration, int delaySeconds) {
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		this.duration = duration;
		this.progress = 0;
	}
	
	@Override
	public int encodeTo(byte[] dst, int offset) {
		int delta = Math.max(Math.abs(startX - endX), Math.abs(startY - endY));
		// value range 0-255
		int stepRate = (duration * 1000) / (delta * 255);
		
		if (stepRate > 255)
			stepRate = 255;
		if (stepRate == 0)
			stepRate = 1;
		
		// value range 0-255
		int cover = (progress * 1000) / 10200;
		
		if (cover > 255)
			cover = 255;
		
		BufProcessor buf = new BufProcessor(dst, offset);
		int pos = buf.getWritePos();
		
		buf.putByte((byte) stepRate);
		buf.putByte((byte) cover);
		buf.putByte((byte) 1);
		buf.putByte((byte) 1);
		buf.putByte((byte) 1);
		buf.putByte((byte) endX);
		buf.putByte((byte) endY);
		
		return buf.getWritePos() - pos;
	}

	@Override
	public int decodeFrom(byte[] src, int offset) {
		/* Not decodable now. */
		return 0;
	}

	private int startX;
	private int endX;
	private int startY;
	private int endY;
	private int duration;
	private int progress;
}
