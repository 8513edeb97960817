/*
 * Captures mono 16-bit PCM from the microphone at 44100 Hz and turns it into a loudness ratio for
 * a LevelListener. start() builds and starts the AudioRecord and registers this object for
 * periodic callbacks. Each callback reads a block, and only callbacks that pass the throttle are
 * averaged and reported. stop() releases the recorder and nulls the field, so a second call does
 * nothing.
 */
package com.ws.utils.meter;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ws.utils.Throttle;

public class AudioLevelRecorder implements AudioRecord.OnRecordPositionUpdateListener {

    private static final String TAG = AudioLevelRecorder.class.getSimpleName();
    private AudioRecord recorder;
    private final int sampleRate = 44100;
    private final int bufferSize = 1024;
    private short[] buffer;
    private double threshold = 4000;
    private LevelListener listener;
    /**
     * tryTick gates which callbacks reach the listener; callbacks it rejects return early.
     */
    Throttle throttle = new Throttle(120L);

    public AudioLevelRecorder() {
        buffer = new short[bufferSize];

    }

    public final double getThreshold() {
        return threshold;
    }

    public final void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public final void setListener(LevelListener listener) {
        this.listener = listener;
    }

    public final void start() {
        final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        // The notification period is in frames and equals the buffer length, so each callback
        // reads one full buffer.
        recorder.setPositionNotificationPeriod(bufferSize);
        recorder.setRecordPositionUpdateListener(this);
        if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            recorder.startRecording();
            recorder.read(buffer, 0, bufferSize);
        }
        // Clears the samples from the read in start, so they never enter an average.
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

    public final void stop() {
        if (recorder != null) {
            // A recorder that failed to initialize (microphone busy or not allowed) never started.
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                recorder.stop();
            }
            recorder.release();
        }
        recorder = null;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Reading comes before the throttle check, so each callback takes a block of data even
        // when nothing is reported.
        final int read = recorder.read(buffer, 0, bufferSize);
        if (!throttle.tryTick() || read <= 0) {
            return;
        }
        if (listener != null) {
            // An int holds the sum: 1024 values of at most 32768 add to about 33.5 million.
            int avg = 0;
            for (int i = 0; i < buffer.length; i++) {
                avg += Math.abs(buffer[i]);
            }
            // read is positive here because of the check above, so this divides the sum by the
            // samples read.
            avg = (avg / read);
            // The threshold grows to the loudest level seen so far
            if (avg > threshold) {
                threshold = avg;
            }
            // For example, an average of 2000 against the starting threshold of 4000 gives 0.5,
            // while 5000 first raises the threshold and gives 1.0. Reported levels therefore never
            // exceed 1.0.
            listener.onLevelChanged(avg / threshold);
        }
    }
}
