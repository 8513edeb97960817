/*
 * Encodes a kind byte followed by the UniId value as a big-endian long, nine bytes in all, and
 * decodes the same layout into a new UniId.
 */
package com.ws.up.base.protocol;

import com.ws.up.frame.UniId;

import java.nio.ByteBuffer;

/**
 * 类型字节加 UniId 的协议片。
 */
public final class UniIdCodec implements ProtoPart
{
    public byte kind = -1;
    public UniId uniId;

    @Override
    public int encodeTo(byte[] buf, int off)
    {
        ByteBuffer bb = ByteBuffer.wrap(buf, off, buf.length - off);
        int start = bb.position();
        // uniId must be set before encoding; if fewer than nine bytes remain after off, ByteBuffer
        // throws.
        bb.put(this.kind).putLong(this.uniId.getValue());
        return bb.position() - start;
    }

    @Override
    public int decodeFrom(byte[] buf, int off)
    {
        int start;
        ByteBuffer bb = ByteBuffer.wrap(buf, off, buf.length - off);
        start = bb.position();
        kind = bb.get();
        this.uniId = new UniId(bb.getLong());
        return bb.position() - start;
    }
}
