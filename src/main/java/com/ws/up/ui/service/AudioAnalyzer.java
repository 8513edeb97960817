package com.ws.up.ui.service;

import com.ws.utils.Util;

/**
 * Turns a sound level into a colour. The level is placed between the lowest and the highest
 * level seen so far, and that share picks the hue: the quietest is red, louder goes round the
 * wheel towards purple. Levels that are not numbers count as the quietest.
 */
public class AudioAnalyzer {
	private double low = Double.NaN;
	private double high = Double.NaN;

	public Util.UIColor toColor(double level) {
		if (Double.isNaN(level) || Double.isInfinite(level))
			level = Double.isNaN(low) ? 0 : low;
		if (Double.isNaN(low) || level < low)
			low = level;
		if (Double.isNaN(high) || level > high)
			high = level;
		double share = high > low ? (level - low) / (high - low) : 0;
		return new Util.UIColor(share * 5.0 / 6.0, 1.0, 1.0);
	}
}
