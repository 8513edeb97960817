package com.ws.utils;

/**
 * A plain boolean holder, shared by the tasks that change it.
 */
public final class MutableBoolean
{
    public boolean flag;

    public MutableBoolean(boolean flag)
    {
        this.flag = flag;
    }
}
