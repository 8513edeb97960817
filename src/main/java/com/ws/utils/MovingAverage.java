/*
 * Running mean of the last capacity values, kept in a ring buffer with a running sum.
 */
package com.ws.utils;

/**
 * 滑动平均数.
 * 
 */
public class MovingAverage extends AbstractWindow
{
    double sum     = 0;
    double samples[] = null;

    /**
     * 初始化平均数
     * @param capacity
     */
    public MovingAverage(int capacity)
    {
        super();
        // Capacity must be positive. With 0, add throws ArithmeticException on the modulo.
        this.capacity = capacity;
        this.samples = new double[this.capacity];
    }

    /* (non-Javadoc)
     * @see com.ws.utils.AbstractWindow#reset()
     */
    @Override
    public final synchronized void reset()
    {
        super.reset();
        this.sum = 0;
        // A fresh zeroed array keeps the next subtractions consistent with the cleared sum.
        this.samples = new double[this.capacity];
    }

    /**
     * 数据进入平均数窗口
     * @param tick
     */
    public final synchronized void add(double tick)
    {
        // Subtracts the value about to be overwritten, which is 0 until the window fills. With
        // capacity 3, adding 1, 2, 3 gives an average of 2. Adding 4 then replaces 1, so the sum
        // is 9 and the average is 3.
        this.sum -= this.samples[(this.head + 1) % this.capacity];
        this.head = (this.head + 1) % this.capacity;
        this.samples[this.head] = tick;
        this.sum += this.samples[this.head];
        if (this.count < this.capacity)
        {
            ++this.count;
        }
    }
    
    /**
     * 在有数据的情况下取平均数. 否则返回0.
     * @return 平均数.
     */
    public final double average()
    {
        return (this.count > 0 ? this.sum / this.count : 0);
    }
}
