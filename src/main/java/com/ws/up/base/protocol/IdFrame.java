/*
 * Lays out an addressing header: two-byte flags, a kind byte, the source id, a status byte, the
 * target id, a reserved byte and eleven padding bytes.
 */
package com.ws.up.base.protocol;

import com.ws.up.frame.UniId;

public final class IdFrame extends ProtocolNode
{
    //flag 2字节
    public short flags;
    //类型
    public byte kind;
    //发送者
    public UniId sourceId = new UniId(0L);
    //状态
    public byte status;
    //目标
    public UniId targetId = new UniId(0L);
    //预留
    public byte reserved;
    //填充
    public static final byte[] PADDING = new byte[11];

    @Override
    public final ProtocolNode writeFields(BufProcessor bp)
    {
        bp.putShort(this.flags)
          .putByte(this.kind)
                .putPart(this.sourceId)
                .putByte(this.status)
                .putPart(this.targetId)
                .putByte(this.reserved)
                .putBytes(PADDING);
        return this;
    }

    @Override
    public final ProtocolNode readFields(BufProcessor bp)
    {
        this.flags = bp.getShort();
        this.kind = bp.getByte();
        // Decodes into the UniId objects already held; they are created by default, so a fresh
        // frame can be read.
        bp.getPart(this.sourceId);
        this.status = bp.getByte();
        bp.getPart(this.targetId);
        this.reserved = bp.getByte();
        // The padding is written as zeros but skipped on read, so its content is never checked.
        bp.skip(PADDING.length);
        return this;
    }
}
