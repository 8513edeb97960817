/*
 * Created by PoolRecycleCallback for each consumer. When the scheduler runs it, it passes one
 * buffer given to BufferPool to that consumer. Exceptions from consume propagate to the running
 * thread.
 */
package com.ws.utils;

/**
 * Runnable to trigger a callback consumer.
 * 
 * @see BufferPool
 */
final class RecycleTask implements Runnable
{
    final PoolRecycleCallback  recycler;
    private final BufferConsumer consumer;
    private final Object              buff;
    
    RecycleTask(PoolRecycleCallback recycler, BufferConsumer consumer, Object buff)
    {
        super();
        this.recycler = recycler;
        this.consumer = consumer;
        this.buff = buff;
    }

    @Override
    public final void run()
    {
        this.consumer.consume(this.buff);
    }
}
