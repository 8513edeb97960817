package com.ws.utils;

/**
 * Visits the elements of a SynchronizedList one by one.
 * 
 * @see SynchronizedList
 */
public abstract class ElementVisitor
{
    public abstract void accept(Object element);
}
