/*
 * Holds a colour frame of seven bytes that are written and read in a fixed order: intensity,
 * duration, red, green, blue, cold white, warm white. The constructors fill the colour and/or
 * white channels, then computeTimes turns the requested intensity and duration into capped byte
 * timings. Those timings are scaled by the largest channel change against an optional previous
 * node. computeTimes reads the channel fields, so they must be set before it runs.
 */
package com.ws.up.base.protocol;

import com.ws.utils.StereoBalance;
import com.ws.utils.Util.UIColor;

final public class RgbcwNode extends ProtocolNode
{

	public byte intensity;
	public byte duration;
	public byte red;
	public byte green;
	public byte blue;
	public byte coldWhite;
	public byte warmWhite;

	public RgbcwNode()
	{
	}

	//-------------------------------------------------------------------------

	public RgbcwNode(UIColor color, StereoBalance balance, double intensity, double duration, RgbcwNode oldValue)
	{
		// color must be non-null whenever balance is given; with a null balance every field stays
		// zero.
		if(balance != null)
			setRgb(color.red(), color.green(), color.blue())
			.setWhites(balance.level, balance.balance)
			.computeTimes(intensity, duration, oldValue);
	}

	//-------------------------------------------------------------------------

	public RgbcwNode(UIColor color, double intensity, double duration, RgbcwNode oldValue)
	{
		// With a null color every field stays zero. The white channels are never set here, so they
		// count as zero in the deltas.
		if (color != null)
			setRgb(color.red(), color.green(), color.blue())
			.computeTimes(intensity, duration, oldValue);
	}

	//-------------------------------------------------------------------------

	public RgbcwNode(StereoBalance balance, double intensity, double duration, RgbcwNode oldValue)
	{
		// Sets only the white channels, so red, green and blue stay zero.
		if(balance != null)
			setWhites(balance.level, balance.balance)
			.computeTimes(intensity, duration, oldValue);
	}

	//-------------------------------------------------------------------------

	private static final double scale(int value)
	{
		// Maps 0..1000 onto 0..255 as a double, e.g. scale(1000) = 255.0 and scale(200) = 51.0.
		return (value*(255*1)/1000.0d);
	}

	//-------------------------------------------------------------------------

	private RgbcwNode computeTimes(double intensity, double duration, RgbcwNode old)
	{
		// Only negative arguments are rejected; zero is accepted.
		if(intensity < 0 ||  duration < 0)
			throw new IllegalArgumentException("RGBCWNode.Times() need paras > 0!");

		//----------------------------------------------------------------
		// Delta-values against the previous node if given, else against
		// zero (with 0xfe added as an extra entry).
		int deltas[] = (old != null)
				? new int[]{
						java.lang.Math.abs((old.red       & 0xff) - (this.red & 0xff)),
						java.lang.Math.abs((old.green     & 0xff) - (this.green & 0xff)),
						java.lang.Math.abs((old.blue      & 0xff) - (this.blue & 0xff)),
						java.lang.Math.abs((old.coldWhite & 0xff) - (this.coldWhite & 0xff)),
						java.lang.Math.abs((old.warmWhite & 0xff) - (this.warmWhite & 0xff))
						}

				: new int[]{
						java.lang.Math.abs((this.red & 0xff)),
						java.lang.Math.abs((this.green & 0xff)),
						java.lang.Math.abs((this.blue & 0xff)),
						java.lang.Math.abs((this.coldWhite & 0xff)),
						java.lang.Math.abs((this.warmWhite & 0xff)),
						0xfe
						};

						//------------------------------------------
						// Largest delta of all channels

						int maxDeltas = 0;
						// Without an old node the extra 0xfe entry makes maxDeltas at least 254.
						// With an old node and identical channels maxDeltas is 0: a positive
						// intensity then gives an infinite time capped to 255, and zero intensity
						// gives NaN, stored as 0.
						for(int delta : deltas)
							maxDeltas = (delta > maxDeltas) ? delta : maxDeltas;

						// 255 steps are used only if the values are not both below the
						// single-step limits but are both below the 255-step limits

						int motorsteps = (
								 !((intensity < scale(maxDeltas)) && (duration < 10.2))
								&& (intensity < scale(maxDeltas)*255) && (duration < 2601.0d)
								) ? 255 : 1;

						// now compute timings, capped at 255
						double time = motorsteps*intensity*1000.0/maxDeltas;
						// (int) then (byte) keeps the low eight bits, so 128..255 are stored as
						// negative bytes. Example with intensity 0.5, duration 1, no old node and
						// all channels 0: maxDeltas is 254 and scale(254) is 64.77. Both inputs
						// fall under the single-step limits, so motorsteps is 1. The intensity
						// time is 0.5*1000/254 ≈ 1.97, stored as 1, and the duration time is
						// 1000/40 = 25.
						this.intensity = (byte)(int)((time > 255) ? 255 : time);
						// Duration does not depend on the channel deltas. With 255 steps any
						// duration of at least 0.04 already reaches the cap, since
						// 255*0.04*1000/40 = 255.
						time = motorsteps*duration*1000.0/40.0d;
						this.duration = (byte)(int)((time > 255) ? 255 : time);
						return this;
	}

	//-------------------------------------------------------------------------

	private RgbcwNode setRgb(int red, int green, int blue)
	{
		this.red    = (byte)red;
		this.green  = (byte)green;
		this.blue   = (byte)blue;
		return this;
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode writeFields(BufProcessor b)
	{
		b.putByte(this.intensity)
		.putByte(this.duration)
		.putByte(this.red)
		.putByte(this.green)
		.putByte(this.blue)
		.putByte(this.coldWhite)
		.putByte(this.warmWhite);
		return this;
	}

	//-------------------------------------------------------------------------

	/**
	 * @param level    0..1
	 * @param balance  0:warm(cold=0) .. 1:cold(warm=0)
	 */
	final public RgbcwNode setWhites(double level, double balance)
	{
		// Ratio for the cold channel
		double coldRatio = 1.0;
		// Below balance 0.5 the cold ratio rises from 0 at balance 0 to 1 at 0.5. Above 0.5 it
		// stays 1 while the warm ratio falls to 0 at balance 1.
		if(balance < 0.5)
			coldRatio = balance / 0.5;

		// Ratio for the warm channel
		double w = (balance < 0.5) ? 1.0 : (1-balance)/0.5;

		// Both scaled by the brightness level
		this.warmWhite =(byte)(int)(w*(78+177*(1-balance))*level);
		// Example with level 1: balance 0.5 gives 78+88.5, so both channels are 166, stored as
		// byte -90. Balance 0 gives warm 255 and cold 0 before the swap below.
		this.coldWhite =(byte)(int)(coldRatio*(78+177*balance)*level);

		// The two white channels are stored swapped
		byte tmp = this.warmWhite;
		// After the swap, balance 0 leaves warmWhite 0 and coldWhite 255.
		this.warmWhite = this.coldWhite;
		this.coldWhite = tmp;

		return this;
	}

	//-------------------------------------------------------------------------

	@Override
	final public ProtocolNode readFields(BufProcessor b)
	{
		// The seven bytes are read in the order writeFields emits them, so the two methods must
		// change together.
		this.intensity  = b.getUnsignedByte();
		this.duration   = b.getUnsignedByte();
		this.red        = b.getUnsignedByte();
		this.green      = b.getUnsignedByte();
		this.blue       = b.getUnsignedByte();
		this.coldWhite  = b.getUnsignedByte();
		this.warmWhite  = b.getUnsignedByte();
		return this;
	}

}
