package com.ws.utils;

/**
 * Throttle limits the frequency of an event by measuring the time between the events, and simply causing the event to
 * be ignored if it is too soon.
 * 
 * 
 *
 */
public class Throttle
{
    private long last = 0;
    private long gap  = 0;

    /**
     * constructor
     *
     * @param msGap
     */
    public Throttle(long msGap)
    {
        // A gap of 0 lets every call pass.
        if (msGap < 0)
        {
            throw new IllegalArgumentException(Throttle.class.getSimpleName()
                    + " Must init with a msGap >= 0");
        }
        this.gap = msGap;
        // last is set one gap in the past, so the first isElapsed or tryTick succeeds at once.
        this.last = System.currentTimeMillis() - this.gap;
    }

    /**
     * 是否可以继续. 注意: 不会TICK.
     *
     * @return 已耽搁够时间可以继续
     */
    public final synchronized boolean isElapsed()
    {
        // Uses the wall clock, so setting the clock back delays passing until it catches up.
        long now = System.currentTimeMillis();
        // Only checks. It never updates last.
        return (now - this.last >= this.gap);
    }

    /**
     * 是否可以耽搁到时间? 可以的话就TICK.
     *
     * @return 已耽搁够时间可以继续
     */
    public final synchronized boolean tryTick()
    {
        long now = System.currentTimeMillis();
        if (now - this.last >= this.gap)
        {
            this.last = now;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 重置
     */
    public final synchronized void restart()
    {
        // After restart the next pass needs a full gap counted from now.
        this.last = System.currentTimeMillis();
    }
}
