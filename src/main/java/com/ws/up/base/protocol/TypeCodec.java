/*
 * Decodes a part by choosing an inner codec from the first byte: 0x00 gives UniIdCodec, 0x01 gives
 * ByteTriple and 0x03 gives SubTypeCodec.
 */
package com.ws.up.base.protocol;

/**
 * 按 type 字段分类解析的协议片。
 */
public final class TypeCodec implements ProtoPart
{
    public int type = -1;
    public ProtoPart inner = null;

    @Override
    public int encodeTo(byte[] buf, int off)
    {
        return 0;
    }

    @Override
    public int decodeFrom(byte[] buf, int off)
    {
        switch (buf[off + 0])
        {
            case 0x00:
                this.inner = new UniIdCodec();
                this.type = 0;
                break;
            case 0x01:
                this.inner = new ByteTriple();
                this.type = 1;
                break;
            case 0x03:
                this.inner = new SubTypeCodec();
                this.type = 3;
                break;
        }
        // The inner codec decodes from off, so it consumes the type byte itself; an unknown type
        // keeps any earlier inner, and with none the method returns 0.
        return this.inner != null ? inner.decodeFrom(buf, off) : 0;
    }
}
