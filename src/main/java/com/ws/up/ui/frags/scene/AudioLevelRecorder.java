package com.ws.up.ui.frags.scene;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.ws.up.ui.service.TrackListCallback;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads 16-bit mono microphone audio at 8000 Hz. A scheduled SpectrumSampler turns it into
 * magnitude arrays for the listener.
 */
public final class AudioLevelRecorder {
  
  int downsample = 4;
  ArrayList rawSamples = new ArrayList();
  ArrayList levels = new ArrayList();
  int sampleCount = 256;
  int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
  
  public AudioLevelRecorder() {
    this(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
  }
  
  private AudioLevelRecorder(int bufferSize) {
    super();
    this.bufferSize = bufferSize;
    this.bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    // One of every downsample input samples is kept. It is a power of two, so the sampler's FFT gets
    // a power-of-two point count. For example, a 1280-byte buffer gives a downsample of 8, and
    // anything at or below 128 gives 1.
    this.downsample = this.bufferSize > 128 ? Integer.highestOneBit(this.bufferSize / 128) : 1;
    this.recorder = new AudioRecord(AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
  }

  AudioRecord recorder;
  // spin lock guarding the recorder state changes
  private AtomicBoolean busy = new AtomicBoolean(false);
  boolean running = false;
  boolean paused = false;
  
  public final void start () {
    // Spin until the flag is free. Every path must reach busy.set(false), or all later calls spin
    // forever.
    while (!busy.compareAndSet(false, true)) {}
    
    if (!running) {
      running = true;
      // start only schedules sampling. Capture begins in resume through startRecording, so until
      // then each run returns early.
      com.ws.utils.TaskScheduler.getInstance().schedule(this.sampleTask, 120L, 0L);
    }
    paused = false;
    
    busy.set(false);
  }
  
  public final void pause () {
    while (!busy.compareAndSet(false, true)) {}
    paused = true;
    if (this.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) this.recorder.stop();
    busy.set(false);
  }
  
  public final void resume () {
    while (!busy.compareAndSet(false, true)) {}
    paused = false;
    // A released recorder, or one the microphone refused, cannot start and throws before the flag is cleared.
    if (this.recorder.getState() == AudioRecord.STATE_INITIALIZED && this.recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) this.recorder.startRecording();
    busy.set(false);
  }
  
  public final void stop () {
    while (!busy.compareAndSet(false, true)) {}
    if (running) {
      running = false;
      com.ws.utils.TaskScheduler.getInstance().cancel(this.sampleTask);
      if (this.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) this.recorder.stop();
      // A released recorder cannot record again.
      if (this.recorder.getState() == AudioRecord.STATE_INITIALIZED) this.recorder.release();
    }
    busy.set(false);
  }
  
  TrackListCallback listener;
  
  public final void setListener(TrackListCallback listener) {
    this.listener = listener;
  }

  private Runnable sampleTask = new SpectrumSampler(this);
  
}
