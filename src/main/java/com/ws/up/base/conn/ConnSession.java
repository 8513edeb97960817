/*
 * Carries one request's destination address, a data buffer with its used size, and an active flag.
 * A new session gets a 256-byte buffer with bufferSize equal to its length. createProtocol returns
 * a fresh buffer processor chosen by ProtocolSelector for this session, or null when the address
 * or the buffer is null.
 */
package com.ws.up.base.conn;

import com.ws.up.base.comm.CommAddr;
import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtocolSelector;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnSession {
    /**
     * Starts true; ReceiveNotifier and SendNotifier clear it once a request completes.
     */
    public AtomicBoolean active = new AtomicBoolean(true);

    ConnUtil helper = null;

    public CommAddr addr;
    public byte[] buffer;
    public int bufferSize;

    public ConnSession(CommAddr addr) {
        this.addr = addr;
        this.buffer = new byte[256];
        this.bufferSize = this.buffer.length;
    }
    
    public final BufProcessor createProtocol() {
    	return addr != null && buffer != null ? new ProtocolSelector(this).getProtocol().newBuffer() : null;
    }

}
