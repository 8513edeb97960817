/*
 * Handles the reply that gives a device's type and protocol version. On code 0 with a valid id it
 * stores both values, marks sync stamp 5 successful and turns off the auth requirement. A non-zero
 * code or an invalid id marks stamp 5 failed and changes nothing else.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.UniIdNode;

final class RoleReplyHandler extends ResultCallback //根据命令的回复，对设备的类型和协议版本进行赋值
{
	final BaseDevice device;
    
    RoleReplyHandler(BaseDevice device)
    {
        this.device = device;
    }
    
    @Override
    public final void onResult(BufProcessor processor, int resCode)
    {
        if (resCode == 0)
        {
            UniIdNode reply = new UniIdNode();
            reply.readFields(processor);
            // An invalid id is treated like a failed request and ends at markFailure below.
            if (reply.uniId.isValid())
            {
                // Raw reply fields are converted before storing.
                device.type = BaseDevice.toUnsignedShort(reply.code);
                device.protVer = BaseDevice.toUnsignedInt(reply.checksum);
                device.syncStamps[5].markSuccess();
                device.idMachine.setAuthReq(false);
                // Returns so the failure mark below runs only on the error paths.
                return;
            }
        }

        device.syncStamps[5].markFailure();
    }

}
