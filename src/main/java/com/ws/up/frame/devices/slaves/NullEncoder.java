package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.ProtoPart;

/**
 * Class implementing an protocol part encoder that encodes zero bytes.
 *
 */
final class NullEncoder implements ProtoPart {

    /**
     * Construct a new null encoder.
     */
    NullEncoder() {
    }

    /**
     * Encodes nothing.
     * 
     * @param buf the network buffer
     * @return the bytes written
     */
    @Override
    public final int encodeTo(byte[] buf, int pos) {
        
        // nothing to encode
        return 0;
    }

    /**
     * Decode is unsupported.
     */
    @Override
    public final int decodeFrom(byte[] buf, int pos) {
        
        // ignore
        return 0;
    }
}
