/*
 * Handles the reply to the lock query sent by syncLock: a code of 0 decodes a SimpleFrame, stores
 * whether its code is 1 as the locked state, requires auth exactly when locked, and marks sync
 * stamp 4 successful. Any other code marks that stamp failed and leaves the locked state
 * unchanged.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.SimpleFrame;

final class GetLockReplyHandler extends ResultCallback
{
    final LockController owner;

    GetLockReplyHandler(LockController owner)
    {
        this.owner = owner;
    }

    
    @Override
    public final void onResult(BufProcessor recv, int resCode)
    {
        if (resCode == 0)
        {
        	SimpleFrame lockFrame = new SimpleFrame();
            lockFrame.readFields(recv);
            // Any code other than 1, 0 included, counts as unlocked.
            this.owner.locked = (lockFrame.code == 1);
            this.owner.device.idMachine.setAuthReq(this.owner.locked);
            this.owner.device.syncStamps[4].markSuccess();
        }
        else
        {
            this.owner.device.syncStamps[4].markFailure();
        }

    }

}
