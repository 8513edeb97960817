/*
 * Receives each loudness ratio from AudioLevelRecorder, normally between 0 and 1.
 */
package com.ws.utils.meter;

public interface LevelListener {
    void onLevelChanged(double level);
}
