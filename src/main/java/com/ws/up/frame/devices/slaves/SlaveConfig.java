package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtoPart;
import com.ws.utils.Util;

/**
 * Fixed 11-byte record in this order: deviceType, groupId, delay, duration, repeat, red, green,
 * blue, mode, level, speed. encodeTo and decodeFrom must keep the same order.
 */
public final class SlaveConfig implements ProtoPart {

    /** 设备类型 */
    public byte deviceType;
    /** 设备组ID */
    public byte groupId;
    /** 延迟 */
    public byte delay;
    /** 持续时间 */
    public byte duration;
    /** 重复次数 */
    public byte repeat;
    /** 颜色 */
    public Util.UIColor color;
    /** 模式 */
    public byte mode;
    public byte level;
    public byte speed;


    @Override
    public final int encodeTo(byte[] target, int offset) {
        BufProcessor b = new BufProcessor(target, offset);
        int startF = b.getWritePos();
        // Only the red, green and blue bytes of the color are written, and alpha is not.
        b.putByte(deviceType).putByte(groupId).putByte(delay).putByte(duration).putByte(repeat)
                .putByte((byte) color.getRed())
                .putByte((byte) color.getGreen())
                .putByte((byte) color.getBlue())
                .putByte(mode).putByte(level)
                .putByte(speed);
        int endF = b.getWritePos();
        // Bytes written, which is always 11.
        return endF - startF;
    }

    @Override
    public final int decodeFrom(byte[] buf, int offset) {
        BufProcessor b = new BufProcessor(buf, offset);
        int startF = b.getReadPos();

        deviceType = b.getUnsignedByte();
        groupId = b.getUnsignedByte();
        delay = b.getUnsignedByte();
        duration = b.getUnsignedByte();
        repeat = b.getUnsignedByte();
        // Masking with 0x0ff widens the byte to 0–255 before the shifts below, so 0x80 becomes 128
        // rather than -128.
        int r = b.getUnsignedByte() & 0x0ff;
        int g = b.getUnsignedByte() & 0x0ff;
        int bl = b.getUnsignedByte() & 0x0ff;
        int a = r << 16 | 0xff | g << 8 | bl;

        color = new Util.UIColor(a);
        mode = b.getUnsignedByte();
        level = b.getUnsignedByte();
        speed = b.getUnsignedByte();

        int endF = b.getReadPos();
        // Bytes consumed, which is 11 for a full record.
        return endF - startF;
    }
}
