/*
 * Stand-in for the phone's microphone (android.media.AudioRecord in place of Robolectric's
 * ShadowAudioRecord): it reports a minimum buffer of 1024 bytes for 16-bit mono (a phone value the
 * music screen's spectrum sampler needs: its FFT takes a power-of-two sample count, codemap
 * region-7 G) and records the sound it hears: a 300 Hz tone of the amplitude set by hear().
 */
package com.ws.up.media;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioRecord.class)
public class PhoneMicrophone {

	private static volatile int amplitude = 0;
	private static long sampleClock = 0;

	/** What the microphone hears from now on: a tone of this amplitude (0..32767). */
	public static void hear(int toneAmplitude) {
		amplitude = toneAmplitude;
	}

	@Implementation
	protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
		return 1024;
	}

	@Implementation
	protected int native_start(int syncEvent, int sessionId) {
		return 0;
	}

	@Implementation
	protected int native_read_in_short_array(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
		synchronized (PhoneMicrophone.class) {
			for (int i = 0; i < sizeInShorts; i++, sampleClock++)
				audioData[offsetInShorts + i] = (short) (amplitude * Math.sin(2 * Math.PI * 300 * sampleClock / 8000.0));
		}
		return sizeInShorts;
	}
}
