package com.ws.utils;

import android.util.Log;

import java.util.LinkedList;

/**
 * A general buffer pool holding up to a maximum number of buffers. While the pool is full, the oldest buffers are
 * dropped. Every buffer given to the pool is dispatched to the registered consumers through the task scheduler.
 * 
 * @see PoolRecycleCallback
 * @see RecycleTask
 *
 */
public class BufferPool
{
    public static final String LOG_TAG           = BufferPool.class.getSimpleName();
    
    /**
     * Default capacity, replaced by the constructor.
     */
    private int               maxSize          = 32;
    private LinkedList<Object>      pool             = new LinkedList<Object>();
    private Object                  lock             = new Object();
    /**
     * Every buffer accepted by give() is announced to each consumer in this list.
     */
    public final SynchronizedList   callbacks        = new SynchronizedList();

    /**
     * Init manual recycle buffer pool and maximum size is by default 32.
     */
    public BufferPool()
    {
        this(32);
    }
    
    /**
     * Init manual recycle buffer pool with a defined maximum size. Note that the oldest buffers are dropped while
     * buffers push more than this num.
     * 
     * @param maxSize
     */
    public BufferPool(int maxSize)
    {
        super();
        // A capacity of at least 1 is required, otherwise IllegalStateException is thrown.
        if (maxSize <= 0)
        {
            throw new IllegalStateException("BufferPool must init with maxSize >= 1!");
        }
        this.maxSize = maxSize;
    }

    /**
     * 给: 第一进第一出
     * 
     * @return
     */
    public final Object take()
    {
        synchronized (this.lock)
        {
            // FIFO: the oldest buffer comes out first. Returns null when the pool is empty.
            return this.pool.isEmpty() ? null : this.pool.poll();
        }
    }

    /**
     * 收: 可能返回.
     * 
     * @param buff
     * @return
     */
    public final boolean give(Object buff)
    {
        synchronized (this.lock)
        {
            // The oldest buffers are dropped until there is room, so a new buffer is always
            // admitted. Dropped buffers get no notice.
            while (pool.size() >= this.maxSize)
            {
                Log.e(LOG_TAG, "Push buff full and auto update: " + buff);
                this.pool.poll();
            }
            if (this.pool.size() < this.maxSize && this.pool.add(buff))
            {
                // Dispatch runs while the pool lock is held, so take, give and remove wait until
                // every consumer has been visited.
                this.callbacks.dispatchAll(new PoolRecycleCallback(this, buff));
                return true;
            }
            else
            {
                Log.e(LOG_TAG, "Push buffer failed and rejected: " + buff);
                return false;
            }
        }
    }

    /**
     * 回: 从缓存池中抽出要取的对象.
     * 
     * @param buff
     * @return
     */
    public final boolean remove(Object buff)
    {
        synchronized (this.lock)
        {
            // Matches by equals() and removes only the first occurrence. Duplicates may sit in the
            // pool.
            return this.pool.remove(buff);
        }
    }
}
