package com.ws.utils;

/**
 * Runnable to trigger a callback consumer.
 * 
 * @see BufferPool
 */
final class RecycleTask implements Runnable
{
    final PoolRecycleCallback  recycler;
    private final BufferConsumer task;
    private final Object              buff;
    
    RecycleTask(PoolRecycleCallback recycler, BufferConsumer task, Object buff)
    {
        super();
        this.recycler = recycler;
        this.task = task;
        this.buff = buff;
    }

    @Override
    public final void run()
    {
        // Runs on whichever thread executes the task. Exceptions from consume are not caught here.
        this.task.consume(this.buff);
    }
}
