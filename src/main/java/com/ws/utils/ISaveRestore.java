package com.ws.utils;

import java.util.Map;

/**
 * An object that writes its state into a map of plain data and reads it back.
 * 
 * @see ISRUtil
 */
public interface ISaveRestore
{
    /**
     * Puts this object's state into m.
     */
    void save(Map m);

    /**
     * Reads this object's state from m, in place, and returns the restored object.
     */
    Object restore(Map m);
}
