package com.ws.utils;

/**
 * Callback class of a buffer consumer while its pool accept a recycled buffer.
 * 
 *
 * @see BufferPool
 */
public class BufferConsumer
{
    /**
     * Action performed when pool recycles a buffer.
     * 
     * @param buff
     */
    public void consume(Object buff)
    {
    	
    }
}
