/*
 * Base listener for device add and remove events; both methods do nothing, so subclasses override
 * only what they need.
 */
package com.ws.up.frame.devices;

public class DeviceListener //设备的监听模型：通知新增和删除的设备
{
    public void onDeviceAdded(BaseDevice device)
    {
    }
    
    public void onDeviceRemoved(BaseDevice device)
    {
    }
}
