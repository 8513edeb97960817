/*
 * Keeps one device's locked state and changes it through two commands sent on the device: command
 * code 0 sets the lock and command code 1 reads it. The replies go to LockReplyHandler and
 * GetLockReplyHandler, which update locked and the device's auth flag, and the read also updates
 * sync stamp 4. Both commands go through sendMessageWithPolicy with the value 14 and
 * SendOptions.FORCE.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.protocol.ByteAndBlockCommand;
import com.ws.up.base.protocol.BaseFrame;
import com.ws.up.base.protocol.ExtendedFrame;

//设备的锁定控制器，具有2步操作，首先是初始化命令的发送，之后是回应的确定
public final class LockController
{
    /**
     * Changed only by this class's reply handlers and by clearLocked; it starts false.
     */
    boolean locked = false;
    /**
     * Starts true and is not changed anywhere in this class.
     */
    boolean pendingSync = true;
    BaseDevice device;
    
    public LockController(BaseDevice device)
    {
        this.device = device;
    }

    
    public final void sendLock(boolean lock)
    {
        BaseFrame lockFrame = new BaseFrame();
        // The frame's code carries the requested state, 1 to lock and 0 to unlock.
        lockFrame.code = lock ? (byte) 1 : (byte) 0;
        ByteAndBlockCommand cmd = new ByteAndBlockCommand();
        cmd.code = 0;                                   //接下来设置命令消息，sendMessageWithPolicy在下层执行对象的发送动作
        cmd.block = lockFrame;
        // locked is not changed here; LockReplyHandler sets it to the requested value only when
        // the reply's code is 0.
        this.device.sendMessageWithPolicy(cmd, 14, new LockReplyHandler(this, lock), SendOptions.FORCE);
    }
    
    
    public final boolean isLocked()
    {
        return this.locked;
    }
    
    /**
     * True while the device asks for no authorisation, i.e. this phone may control it.
     */
    public final boolean hasPermission()
    {
        return !device.idMachine.isAuthReq();
    }
    
    public final boolean isPendingSync()
    {
        return pendingSync;
    }
    
    public final void syncLock()                                                            //开始同步操作，首先命令的设置同上，locked值自己维护
    {
        ExtendedFrame deviceId = new ExtendedFrame();
        ByteAndBlockCommand cmd = new ByteAndBlockCommand();
        cmd.code = 1;
        cmd.block = deviceId;
        // When sendMessageWithPolicy returns false, stamp 4 is marked failed here instead of in
        // GetLockReplyHandler.
        if (!this.device.sendMessageWithPolicy(cmd, 14, new GetLockReplyHandler(this), SendOptions.FORCE))
        {
            this.device.syncStamps[4].markFailure();
        }
    }
    
    
    public final void clearLocked()
    {
        // Changes only the local flag; no command is sent to the device.
        this.locked = false;
    }

}
