/*
 * Writes and reads an eight-byte big-endian head, then the part, then the extra node, in the same
 * order both ways, so part and extra must be assigned before reading.
 */
package com.ws.up.base.protocol;

/**
 * 头为固定的 2+2+4 字节，直接写入，之后是 part 与 extra。
 */
public final class TimedFrame extends ProtocolNode
{
    //16 位
    public short year;
    //16 位
    public short month;
    //32 位
    public int timestamp;
    //静态部
    public ProtoPart part;
    //动态部
    public LengthPrefixedNode extra;

    @Override
    public final ProtocolNode writeFields(BufProcessor bp)
    {
        // BufProcessor skips a null part or extra, so the frame then ends after the eight-byte
        // head.
        bp.putShort(this.year).putShort(this.month).putInt(this.timestamp).putPart(this.part).putFrame(this.extra);
        return this;
    }

    @Override
    public final ProtocolNode readFields(BufProcessor bp)
    {
        this.year = bp.getShort();
        this.month = bp.getShort();
        this.timestamp = bp.getIntBE();
        bp.getPart(this.part);
        bp.getFrame(this.extra);
        return this;
    }
}
