/*
 * Serialises a code byte followed by a ProtoPart block, in that order, on a shared BufProcessor.
 */
package com.ws.up.base.protocol;

/**
 * 内法格式包
 * struct 类型 {
 *          字段 byte ; //类型
 *          字段 ProtoPart ; //内容
 * };
 */
public final class BlockFrame extends ProtocolNode
{
    public byte code = (byte)0;
    public ProtoPart block = null;

    @Override
    public final ProtocolNode writeFields(BufProcessor bp)
    {
        bp.putByte(this.code)
          .putPart(this.block);
        return this;
    }

    @Override
    public final ProtocolNode readFields(BufProcessor bp)
    {
        this.code = bp.getUnsignedByte();
        // Decodes into the block instance already held, so block must be assigned before reading;
        // when it is null, only the code byte is consumed.
        bp.getPart(this.block);
        return this;
    }
}
