package com.ws.up.frame.devices;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Map;

public final class BaseDevice$DevProfileMachine implements ISaveRestore {
    /**
     * Current state.
     */
    int status = 0;

    @Override
    public final void save(Map m) {
        // The stored key is "stauts"; renaming it would lose saved state.
        ISRUtil.saveObject(status, "stauts", m);
    }

    @Override
    public final Object restore(Map m) {
        status = ISRUtil.readInteger(status, "stauts", m);

        return this;
    }
}
