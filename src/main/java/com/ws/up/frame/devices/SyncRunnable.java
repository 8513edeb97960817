/*
 * Runs startSync on one device whenever the scheduler or executor it is handed to runs it.
 */
package com.ws.up.frame.devices;

final class SyncRunnable implements Runnable //设备的同步任务
{
	
    final BaseDevice device;
    
    SyncRunnable(BaseDevice device)
    {
        this.device = device;
    }

    
    @Override
    public final void run()
    {
        device.startSync();
    }
    
    
}
