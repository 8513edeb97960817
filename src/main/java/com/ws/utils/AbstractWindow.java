/*
 * Shared ring-window state: head slot, filled count and capacity; reset clears only head and
 * count.
 */
package com.ws.utils;

/**
 * 滑动窗口抽象类.
 * 
 */
public abstract class AbstractWindow
{
    protected int head     = 0;
    protected int count = 0;
    protected int capacity = 3;

    /**
     * 重置窗口
     */
    public void reset()
    {
        this.head = 0;
        this.count = 0;
    }
}
