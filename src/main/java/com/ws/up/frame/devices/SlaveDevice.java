/*
 * A device of type 3 with a slave subtype that starts at -1, and both constructors set the same
 * two values. The subtype is saved after the base state under "slaveType" and read back the same
 * way.
 */
package com.ws.up.frame.devices;

import com.ws.up.frame.UniId;
import com.ws.utils.ISRUtil;

import java.util.Map;

public class SlaveDevice extends BaseDevice
{
    protected int slaveType;//从设备的类型

    public SlaveDevice(UniId id)
    {
        super(id);
        type = 3;
        // -1 stays until restore reads a saved value.
        slaveType = -1;
    }
    
    public SlaveDevice(UniId uniId, String description)
    {
        super(uniId, description);
        type = 3;
        slaveType = -1;
    }
    
    private static final String NAME_FOR_TYPE = "slaveType";

    
    @Override
    public final void save(Map to)
    {
        super.save(to);
        // Written after the base fields, so the base save and this key share one map.
        ISRUtil.saveInteger(Integer.valueOf(slaveType), NAME_FOR_TYPE, to);
    }
    
    @Override
    public final Object restore(Map from)
    {
        super.restore(from);
        slaveType = ISRUtil.readInteger(Integer.valueOf(slaveType), NAME_FOR_TYPE, from);
        return this;
    }


}
