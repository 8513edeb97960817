/*
 * Handles the reply to sendLock: a result code of 0 stores the requested state as locked and turns
 * the auth requirement off; any other code changes nothing.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.protocol.BufProcessor;

final class LockReplyHandler extends ResultCallback
{
    final LockController owner;
    /**
     * The state that was requested; it is only applied once the device answers with code 0.
     */
    private final boolean lock;
    
    LockReplyHandler(LockController owner, boolean lock)
    {
        this.owner = owner;
        this.lock = lock;
    }

    
    @Override
    public final void onResult(BufProcessor recv, int resCode)
    {
    	//首先进行错误码的确定 resCode 为错误码
        if (resCode == 0)
        {
            this.owner.locked = this.lock;
            this.owner.device.idMachine.setAuthReq(false);
        }

    }
}
