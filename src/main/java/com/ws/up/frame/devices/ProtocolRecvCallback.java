/*
 * Checks that a received packet answers the request it was registered for before passing it on. A
 * result of 0 whose parsed header matches the expected response is forwarded with code 0. A
 * non-zero result or a header that does not match ends in the callback getting null with code 3.
 */
package com.ws.up.frame.devices;

import com.ws.up.base.comm.CommListener;
import com.ws.up.base.conn.ConnSession;
import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.LengthPrefixedNode;

final class ProtocolRecvCallback extends CommListener           //协议的接收判断，检查回复是否与请求对应
{
    final BaseDevice device;
    private final int protId;
    private final LengthPrefixedNode expectedResp;
    /**
     * Always called exactly once per onPacketResult, with either the processor and 0 or null and
     * 3.
     */
    private final ResultCallback callback;
    
    ProtocolRecvCallback(BaseDevice device, int protocolId, LengthPrefixedNode expectResp, ResultCallback callback)
    {
        this.device = device;
        this.protId = protocolId;
        this.expectedResp = expectResp;
        this.callback = callback;
    }

    
    @Override
    public final void onPacketResult(ConnSession session, int resultCode)
    {
        if (resultCode == 0)
        {
            BufProcessor recv = session.createProtocol();
            LengthPrefixedNode resp = device.parseHeader(recv);
            // isSequential compares the expected node with the header parsed from this packet; a
            // false result falls through to the code 3 path.
            if (BaseDevice.isSequential(expectedResp, resp))
            {
                // The same processor is handed on after parseHeader has already read from it.
                callback.onResult(recv, resultCode);
                return;
            }
        }
        // Callers therefore cannot tell a transport failure from a header that does not match;
        // both arrive as null with 3.
        callback.onResult(null, 3);
    }
}
