/*
 * Turns IdStatMachine step notifications into work on one device: step 0 looks up the device's
 * channel and clears its inited flag once the channel is in state 4, step 1 syncs the version, and
 * step 2 syncs the status. Step 0 depends on the channel that CoreData's connection manager keeps
 * for the device's current address.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.frame.CoreData;

final class DeviceStepHandler extends StepListener //设备的状态处理器，由StepNotifier通知
{
    final BaseDevice device;
    
    DeviceStepHandler(BaseDevice device)
    {
        this.device = device;
    }
    
    @Override
    public final void onStep(int step)
    {
        // Steps 0 to 2 come from InitStepNotifier to AuthStepNotifier. Step 3 and any other value are
        // ignored.
        switch (step)
        {
        case 0: //初始化：确保通道已激活
            CommChannel channel = CoreData.getInstance().connManager.getConnection(device.getCurrentAddr());
            // With no channel for the address, step 0 does nothing and inited keeps its value.
            if (channel != null)
            {
                // A channel already in state 4 clears inited at once, with no call to activate.
                if (channel.getState() == 4)
                {
                    device.idMachine.clearInited(false);
                }
                else
                {
                    // The state is checked again after activate, and inited stays set if the
                    // channel has still not reached state 4.
                    channel.activate();
                    if (channel.getState() == 4)
                    {
                        device.idMachine.clearInited(false);
                    }
                }
            }
            break;
        case 1: //加入
            device.syncVersion();
            break;
        case 2: //认证
            device.syncStatus();
            break;
        default:
            break;
        }
    }
}
