/*
 * Stand-in for the phone's audio visualizer (android.media.audiofx.Visualizer, on top of
 * Robolectric's ShadowVisualizer): it answers the static capture-size range and maximum capture
 * rate that Robolectric leaves null/0 (a phone's values: 128..1024 bytes, 20000 mHz), and
 * captures the waveform of a sound set by play(): every byte at the given level, alternating sign.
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
					waveform[i] = (byte) (i % 2 == 0 ? level : -level);
				return 0;
			}
		});
		triggerDataCapture();
	}
}
