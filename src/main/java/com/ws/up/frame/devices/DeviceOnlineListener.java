/*
 * Reacts to comm state changes for one device: state 4 starts a device sync, state 6 refreshes its
 * sync stamps, and every other state is ignored.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.comm.CommStateListener;

final class DeviceOnlineListener extends CommStateListener //设备的监听：设备上线或下线时执行的监听器
{
    final BaseDevice device;
    
    DeviceOnlineListener(BaseDevice device)
    {
        this.device = device;
    }

    
    @Override
    public final void onStateChanged(CommAddr addr, int newState, int oldState)
    {
        switch (newState)
        {
        case 4://如果设备上线，那么执行相应的同步操作
            device.startSync();
            break;
        // Only the stamps are refreshed here; no sync is started.
        case 6://设备下线
            device.refreshSyncStamps();
            break;
        default:
            break;
        }
    }
}
