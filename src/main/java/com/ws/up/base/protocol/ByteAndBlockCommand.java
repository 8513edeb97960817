/*
 * Writes a code byte and then a ProtoPart block, and reads them back in the same order; the block
 * is decoded into the instance already held, so it must be assigned before readFields.
 */
package com.ws.up.base.protocol;

/**
 * 通用格式 协议片
 * struct 类型 {
 *          字段 byte ; //类型
 *          字段 ProtoPart ; //内容
 * };
 */
public final class ByteAndBlockCommand extends  ProtocolNode
{
    public byte code;
    public ProtoPart block;

    @Override
    public final ProtocolNode writeFields(BufProcessor bp)
    {
        bp.putByte(code);
        bp.putPart(block);
        return this;
    }

    @Override
    public final ProtocolNode readFields(BufProcessor bp)
    {
        code = bp.getUnsignedByte();
        bp.getPart(block);
        return this;
    }
}
