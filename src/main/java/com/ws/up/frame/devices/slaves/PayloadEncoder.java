package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.LengthPrefixedNode;
import com.ws.up.base.protocol.ProtoPart;

/**
 * Class implementing an up-style wrapper for further encoding of a light-style payload.
 *
 */
final class PayloadEncoder implements ProtoPart {

    /**
     * Construct a new light payload encoder.
     * 
     * @param node the light-style payload
     */
    PayloadEncoder(LengthPrefixedNode node) {
        payload = node;
    }
    
    /** the light-style payload */
    private final LengthPrefixedNode payload;

    /**
     * Encodes the payload.
     * 
     * @param buf the network buffer
     * @return the bytes written
     */
    @Override
    public final int encodeTo(byte[] buf, int pos) {
        int  bytesWritten = 0;
        
        // initialize
        BufProcessor net = new BufProcessor(buf, pos);
        // Works in place: the frame is written first, then the byte 4 positions past its start is
        // overwritten with 0xFF.
        int startAt = net.getWritePos();
        
        // encode this controlled part into the stream
        net.putFrame(payload);
        // The length counts the whole frame. For frames of at least 5 bytes, the later 0xFF write
        // lands inside it and does not change this count.
        bytesWritten = net.getWritePos() - startAt; // remember how much we wrote
        net.setWritePos(startAt + 4); // move to just past the 4-byte header
        
        // overwrite the byte after the header with 0xFF
        net.putByte((byte) 0xFF);

        // return result
        return bytesWritten;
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
