package com.ws.up.base.protocol;

import com.ws.up.frame.UniId;

/**
 * struct 类型 {
 *          字段 byte code ; //帧类型
 *          字段 UniId id ; //唯一编号
 *          字段 byte length ; //数据域长度
 *          字段 byte[] data ; //数据域
 * }
 */
public final class KeyedFrame extends ProtocolNode
{
    public byte code = (byte) 4;
    public UniId id;
    public byte length;
    public byte[] body;

    @Override
    public final ProtocolNode writeFields(BufProcessor bp)
    {
        bp.putByte(this.code)
          .putPart(this.id)
          .putByte(this.length)
          .putBytes(this.body);
        return this;
    }

    @Override
    public final ProtocolNode readFields(BufProcessor bp)
    {
        this.code = bp.getUnsignedByte();
        bp.getPart(this.id);
        this.length = bp.getUnsignedByte();
        this.body = new byte[this.length & 0xFF];
        bp.getBytes(this.body);
        return this;
    }
}
