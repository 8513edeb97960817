/*
 * Stand-in for the phone's audio visualizer (android.media.audiofx.Visualizer, on top of
 * Robolectric's ShadowVisualizer): it answers the static capture-size range and maximum capture
 * rate that Robolectric leaves null/0 (a phone's values: 128..1024 bytes, 20000 mHz), and
 * captures a sound set by capture(): a tone at the top frequency, the given level above and below
 * the middle by turns. As on a phone, the waveform is unsigned 8-bit (128 is silence) and the FFT
 * holds real and imaginary parts (fft[0] the 0 Hz part, fft[1] the top frequency's, then pairs):
 * this tone's is the level in fft[1] and 0 elsewhere.
 */
package com.ws.up.media;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}

	/** The sound being played from now on, and one capture of it handed to the capture listener. */
	public void capture(final int level) {
		setSource(new VisualizerSource() {
			@Override public int getWaveForm(byte[] waveform) {
				for (int i = 0; i < waveform.length; i++)
					waveform[i] = (byte) (128 + (i % 2 == 0 ? level : -level));
				return 0;
			}
			@Override public int getFft(byte[] fft) {
				fft[1] = (byte) level;
				return 0;
			}
		});
		triggerDataCapture();
	}
}
