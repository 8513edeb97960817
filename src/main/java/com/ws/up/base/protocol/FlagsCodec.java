/*
 * Encodes and decodes three flag bytes in the order A, B, C.
 */
package com.ws.up.base.protocol;

import java.nio.ByteBuffer;

/**
 * 占三个字节的协议片。
 */
public final class FlagsCodec implements ProtoPart
{
    public byte flagA = 0;
    public byte flagB = 0;
    public byte flagC = 0;

    @Override
    public int encodeTo(byte[] buf, int off)
    {
        int start;
        BufProcessor bp = new BufProcessor(buf, off);
        start = bp.getWritePos();
        bp.putByte(this.flagA)
          .putByte(this.flagB)
          .putByte(this.flagC);
        // Always returns 3; with off 5 the flags land at indexes 5, 6 and 7.
        return bp.getWritePos() - start;
    }

    @Override
    public int decodeFrom(byte[] buf, int off)
    {
        ByteBuffer bb = ByteBuffer.wrap(buf, off, buf.length - off);
        // The wrapped buffer starts its position at off, so the position difference counts only
        // the bytes read here.
        int start = bb.position();
        this.flagA = bb.get();
        this.flagB = bb.get();
        this.flagC = bb.get();
        return bb.position() - start;
    }
}
