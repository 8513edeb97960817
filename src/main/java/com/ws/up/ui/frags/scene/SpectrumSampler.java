/*
 * Turns microphone samples from the owning AudioLevelRecorder into a magnitude spectrum on each
 * run. A run reads a slice of 16-bit PCM into a reused buffer and cuts it to a power-of-two
 * length. It keeps every downsample-th sample, runs an in-place radix-2 FFT over those points and
 * rounds each bin's magnitude to an int. The result is added to the owner's levels list under that
 * list's lock, and the drained list goes to the owner's listener. The run reads the owner's
 * running, paused and recorder fields, which start, pause, resume and stop change.
 */
package com.ws.up.ui.frags.scene;

import android.media.AudioRecord;

import com.ws.up.frame.CoreData;
import com.ws.up.ui.service.DoublePair;
import com.ws.utils.Throttle;

import java.util.ArrayList;

final class SpectrumSampler implements Runnable {
  
  final AudioLevelRecorder owner;
  short[] samples;
  short[] window;
  Throttle throttle;
  
  /**
   * samples has the owner's bufferSize length, but each read asks for only an eighth of that;
   * window takes the power-of-two prefix copied from it.
   */
  SpectrumSampler(AudioLevelRecorder owner) {
    this.owner = owner;
    this.samples = new short[this.owner.bufferSize];
    this.window = new short[8192];
    this.throttle = new Throttle(120L);
  }

  @Override
  public final void run() {
    // Work is done only while the owner is running and not paused, the throttle allows a tick, and
    // the default group has at least one item.
    if (!owner.running || owner.paused || !throttle.tryTick() || CoreData.getDefaultGroup().getItemCount() == 0) return;
    
    // start only schedules this task, and the recorder starts recording in resume, so every run
    // stops here until resume has been called.
    if (owner.recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) return;
    
    int readCount = this.owner.recorder.read(this.samples, 0, this.owner.bufferSize / 8);
    
    synchronized (owner.rawSamples) {
      owner.rawSamples.add(this.samples);
    }
    
    // largest power of two not above the number of samples read
    int i;
    // Worked example: a read of 100 samples lets i climb 1, 2, 4, ... 128, so sampleCount is 64; a
    // read of exactly 128 gives 128.
    for (i = 1; i <= readCount; i <<= 1) {}
    owner.sampleCount = i >> 1;
    System.arraycopy(this.samples, 0, this.window, 0, owner.sampleCount);
    // This is ceiling division: 64 samples with a downsample of 8 give 8 points, taken from
    // indices 0, 8, ..., 56.
    int downCount = (owner.sampleCount + owner.downsample - 1) / owner.downsample;
    int[] values = new int[downCount];
    DoublePair[] data = new DoublePair[downCount];
    
    for (i = 0; i < owner.sampleCount; i += owner.downsample) {
      data[i / owner.downsample] = new DoublePair(this.window[i]);
    }
    
    int n = data.length;
    // A failed or short read leaves fewer than 2 points, for which the stage count below never ends.
    if (n < 2) return;
    DoublePair twiddle = new DoublePair();
    new DoublePair();
    int half = n / 2;
    
    // number of butterfly stages, log2(n)
    int stages = 1;
    // k is halved until it reaches 1, so stages ends at log2(n): n = 8 gives 3, and n = 2 gives 1.
    int k = n;
    while (true) {
      k = k / 2;
      if (k == 1) break;
      stages++;
    }
    
    // bit-reversal reordering
    int last = n - 2;
    int swapIndex = half;
    // Each index is swapped with its bit-reversed partner once, only when m is below it, so the
    // first stage can pair neighbours; for n = 8 this swaps 1 with 4 and 3 with 6.
    for (int m = 1; m <= last; m++) {
      if (m < swapIndex) {
        DoublePair tmp = data[swapIndex];
        data[swapIndex] = data[m];
        data[m] = tmp;
      }
      int step = half;
      while (swapIndex >= step) {
        swapIndex = swapIndex - step;
        step = step / 2;
      }
      swapIndex = swapIndex + step;
    }

    for (int stage = 1; stage <= stages; stage++) {
      // Each stage doubles the butterfly span (2, 4, ... n). The twiddle is e^(-2πij/span), and
      // each butterfly pairs q with q + halfSpan, storing upper minus and upper plus the rotated
      // lower value.
      int span = (int) Math.pow(2.0d, stage);
      int halfSpan = span / 2;
      for (int j = 0; j < halfSpan; j++) {
        float con = (float) (2 * Math.PI) / span;
        twiddle.first = Math.cos(j * con);
        twiddle.second = Math.sin(con * j) * -1;
        for (int q = j; q < n; q += span) {
          int t = q + halfSpan;
          DoublePair lower = data[t];
          DoublePair product = new DoublePair();
          product.first = (lower.first * twiddle.first) - (lower.second * twiddle.second);
          product.second = (lower.first * twiddle.second) + (lower.second * twiddle.first);
          DoublePair upper = data[q];
          DoublePair result = new DoublePair();
          result.first = upper.first - product.first;
          result.second = upper.second - product.second;
          data[t] = result;
          upper = data[q];
          result = new DoublePair();
          result.first = upper.first + product.first;
          result.second = upper.second + product.second;
          data[q] = result;
        }
      }
    }
    
    // values has one entry per point, so all n bins, the mirrored upper half included, become
    // rounded magnitudes.
    for (i = 0; i < values.length; i++) {
      values[i] = (int) Math.round(Math.sqrt(data[i].first * data[i].first + data[i].second * data[i].second));
    }
    
    ArrayList copy = new ArrayList();
    
    // Copying and clearing under one lock hands the listener every array added since the last
    // drain, in order.
    synchronized(owner.levels) {
      owner.levels.add(values);
      if (owner.levels.size() == 0) return;
      copy = (ArrayList)owner.levels.clone();
      owner.levels.clear();
    }
    
    // The listener receives a list of int[] spectra on the thread that runs this task, outside the
    // lock.
    if (owner.listener != null) {
      owner.listener.onTracksLoaded(copy);
    }
  }
  
}
