/*
 * A device of type 0 representing this phone. Saving adds nothing to BaseDevice, but each restore
 * replaces the stored name with the local product name gathered through Util.collectDeviceInfo.
 */
package com.ws.up.frame.devices;

import com.ws.up.frame.UniId;
import com.ws.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class UserPhone extends BaseDevice //手机设备
{
    private static final String TAG = UserPhone.class.getSimpleName();


    public UserPhone(UniId id)
    {
        super(id);
        type = 0;
    }
    
    @Override
    public final void save(Map to)
    {
        super.save(to);
    }

    
    @Override
    public final Object restore(Map from)
    {
        super.restore(from);
        // A fresh map is filled on every restore, so the name always reflects the device info read
        // at that moment.
        HashMap<String, Object> infoMap = new HashMap<String, Object>();
        Util.collectDeviceInfo(infoMap);
        // HashMap.get returns null when no "PRODUCT" entry was collected, and that null is passed
        // straight to setName.
        setName((String)infoMap.get("PRODUCT"));
        return this;
    }



}
