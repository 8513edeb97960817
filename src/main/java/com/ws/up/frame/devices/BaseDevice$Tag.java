package com.ws.up.frame.devices;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Map;

/**
 * User defined tag
 *
 */
public class BaseDevice$Tag implements ISaveRestore {
    /**
     * Type of tag.
     */
    public int type;

    /**
     * Name of tag.
     */
    public String name;

    /**
     * Type stays -1 and name null until set or restored.
     */
    public BaseDevice$Tag() {
        type = -1;
        name = null;
    }

    @Override
    public final Object restore(Map m) {
        type = ISRUtil.readInteger(type, "type", m);
        name = (String) ISRUtil.restoreObject(name, "name", m);

        return this;
    }

    @Override
    public final void save(Map m) {
        ISRUtil.saveObject(type, "type", m);
        ISRUtil.saveObject(name, "name", m);
    }
}
