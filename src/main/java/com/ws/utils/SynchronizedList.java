package com.ws.utils;

import java.util.ArrayList;

/**
 * A thread-safe list of listeners. Visits run synchronously over a snapshot, so a visitor may add
 * or remove elements while it runs.
 * 
 * @see ElementVisitor
 */
public class SynchronizedList
{
    private final ArrayList<Object> elements = new ArrayList<Object>();

    /**
     * Adds the element once; adding it again is ignored.
     */
    public final void add(Object element)
    {
        synchronized (this.elements)
        {
            if (element != null && !this.elements.contains(element))
            {
                this.elements.add(element);
            }
        }
    }

    /**
     * A visitor given to add is a notifier: it visits every element.
     */
    public final void add(ElementVisitor visitor)
    {
        this.visitAll(visitor);
    }

    public final void addListener(Object listener)
    {
        this.add(listener);
    }

    public final void addCallback(Object callback)
    {
        this.add(callback);
    }

    public final void remove(Object element)
    {
        synchronized (this.elements)
        {
            this.elements.remove(element);
        }
    }

    public final void removeListener(Object listener)
    {
        this.remove(listener);
    }

    public final void clear()
    {
        synchronized (this.elements)
        {
            this.elements.clear();
        }
    }

    /**
     * Calls visitor.accept for each element, in the order they were added.
     */
    public final void visitAll(ElementVisitor visitor)
    {
        Object[] snapshot;
        synchronized (this.elements)
        {
            snapshot = this.elements.toArray();
        }
        for (Object element : snapshot)
        {
            visitor.accept(element);
        }
    }

    public final void dispatchAll(ElementVisitor visitor)
    {
        this.visitAll(visitor);
    }

    public final void accept(ElementVisitor visitor)
    {
        this.visitAll(visitor);
    }
}
