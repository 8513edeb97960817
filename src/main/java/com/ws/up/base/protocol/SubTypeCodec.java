/*
 * Chooses an inner part from the byte at off + 1 and delegates encoding and decoding to it.
 */
package com.ws.up.base.protocol;

/**
 * 按子类型（偏移 1 处的字节）解析的协议片。
 */
public final class SubTypeCodec implements ProtoPart
{
    //子类型
    public byte subType = -1;
    public ProtoPart inner = null;

    @Override
    public int encodeTo(byte[] buf, int off)
    {
        return this.inner == null ? 0 : this.inner.encodeTo(buf, off);
    }

    @Override
    public int decodeFrom(byte[] buf, int off)
    {
        // The sub-type byte is only peeked at, and PacketHeader then decodes from off. Any other
        // value keeps the previous inner; with no inner, the method reports 0 bytes.
        switch (buf[off + 1])
        {
            case (byte) 0x01:
                this.inner = new PacketHeader();
                this.subType = (byte) 0x01;
                break;
            default:
                break;
        }
        return this.inner == null ? 0 : this.inner.decodeFrom(buf, off);
    }
}
