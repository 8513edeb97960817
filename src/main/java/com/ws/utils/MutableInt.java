package com.ws.utils;

/**
 * A plain int holder, shared by the tasks that change it.
 */
public final class MutableInt
{
    public int value;

    public MutableInt(int value)
    {
        this.value = value;
    }
}
