package com.ws.utils;

/**
 * New instance of PoolRecycleCallBack while give buffer to its pool.
 * 
 * @see BufferPool
 */
final class PoolRecycleCallback extends ElementVisitor
{
    final BufferPool pool;
    private final Object     item;

    PoolRecycleCallback(BufferPool pool, Object item)
    {
        super();
        this.pool = pool;
        this.item = item;
    }

    @Override
    public final void accept(Object element)
    {
        // Every element of the callbacks list must be a BufferConsumer, otherwise this throws
        // ClassCastException.
        BufferConsumer consumer = (BufferConsumer) element;
        // Each consumer gets its own task.
        TaskScheduler.getInstance().tryExecute(new RecycleTask(this, consumer, this.item));
    }
}
