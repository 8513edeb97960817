package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtoPart;
import com.ws.up.frame.devices.BaseDevice;

import java.util.ArrayList;

/**
 * A StepListCommand carries a list of fade steps.
 */
public final class StepListCommand implements ProtoPart {
	
	/** 0x0006 A command code unique to a specific command operation of the device. */
	private final short commandId = 0x0006;
	
	private byte mode = 0x03;
	
	private byte level = 0x40;
	
	private byte count = 0;
	
	private ArrayList<FadeCommand> steps = new ArrayList<FadeCommand>();

	public StepListCommand() {
		frameId = BaseDevice.nextSessionId();
	}
	
	/**
	 * Layout: frameId, commandId, length short, mode, level, count, then 7 bytes per step.
	 */
	@Override
	public int encodeTo(final byte[] msg, final int offset) {
		BufProcessor buf = new BufProcessor(msg, offset);
		int sizePos = 0;
		int pos = buf.getWritePos();

		buf.putShort(frameId);
		buf.putShort(commandId);
		// The short written at sizePos is a placeholder that is later overwritten with the length.
		sizePos = buf.getWritePos();

		buf.putShort(sequence);
		buf.putByte(mode);
		buf.putByte(level);
		// Step count is sent as one byte, so more than 255 steps cannot be represented.
		count = (byte) steps.size();
		buf.putByte(count);

		for (FadeCommand c: steps) {
			buf.putPart(c);
		}

		int ret = buf.getWritePos() - pos;

		// Rewinding the write position only patches the length; ret already counts the whole
		// frame.
		buf.setWritePos(sizePos);
		// Length excludes frameId, commandId and the length itself (6 bytes), with the high byte
		// forced to 0xFF: one step gives 16 - 6 = 10, sent as 0xFF0A.
		buf.putShort((short) ((ret - 6) | 0xFF00));
		return ret;
	}

	@Override
	public int decodeFrom(final byte[] src, final int offset) {
		/* Not decodable now. */
		return 0;
	}

	/**
	 * Adds a step to this StepListCommand instance.
	 * @param theCommand The command to add.
	 */
	public void addStep(FadeCommand theCommand) {
		steps.add(theCommand);
	}

	private short frameId;
	
	/** Sequence number of this instance. */
	private short sequence;
}
