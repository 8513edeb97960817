/*
 * Encodes a single big-endian short; the default of -1 is written as 0xFF 0xFF.
 */
package com.ws.up.base.protocol;

/**
 * 短帧协议
 * struct 短帧 {
 *          字段 short 短整型类型;
 * }
 */
public final class ShortFrame extends ProtocolNode
{
    public short value = (short) -1; //语义代码值，默认 -1

    @Override
    public final ProtocolNode writeFields(BufProcessor bp)
    {
        bp.putShort(this.value);
        return this;
    }

    @Override
    public final ProtocolNode readFields(BufProcessor bp)
    {
        this.value = bp.getUnsignedShort();
        return this;
    }
}
