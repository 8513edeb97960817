/*
 * Encodes and decodes a frame made of a single code byte through a BufProcessor, and returns
 * itself so calls can chain.
 */
package com.ws.up.base.protocol;

/**
 * struct 类型 基础的帧 {
 *          字段 byte ; //类型
 * };
 */
public class BaseFrame extends ProtocolNode
{
    public byte code;

    @Override
    public final ProtocolNode writeFields(BufProcessor bp)
    {
        bp.putByte(this.code);
        return this;
    }

    @Override
    public final ProtocolNode readFields(BufProcessor bp)
    {
        this.code = bp.getUnsignedByte();
        return this;
    }
}
