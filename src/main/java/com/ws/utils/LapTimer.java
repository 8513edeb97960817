/*
 * Keeps recent timestamps, newest at index 0. lap shifts the history, records now, and returns the
 * milliseconds since the previous lap.
 */
package com.ws.utils;

/**
 * LapTimer
 */
public final class LapTimer
{
    long[] history = null;
    int    size    = 0;
    int    index   = 0;
    
    /**
     * Init a lap timer with default size of 3.
     */
    public LapTimer()
    {
        this(3);
    }
    
    private LapTimer(int size)
    {
        this.size = size;
        this.index = 0;
        this.history = new long[this.size];
    }
    
    public final long lap()
    {
        for (int i = this.size - 1; i > 0; --i)
        {
            this.history[i] = this.history[i - 1];
        }
        this.history[0] = System.currentTimeMillis();
        // On the first call history[1] is still 0, so the result is the whole current epoch time
        // in milliseconds.
        return this.history[0] - this.history[1];
    }
}
