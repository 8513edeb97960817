package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtoPart;
import com.ws.utils.Util;

/**
 * Fixed 11-byte record in this order: lightMode, groupId, delay, gradual, repeat, red, green,
 * blue, effect, sensitivity, rate. encodeTo and decodeFrom must keep the same order.
 */
public final class SlaveConfig implements ProtoPart {

    /** 设备类型 */
    public byte lightMode;
    /** 设备组ID */
    public byte groupId;
    /** 延迟 */
    public byte delay;
    /** 持续时间 */
    public byte gradual;
    /** 重复次数 */
    public byte repeat;
    /** 颜色 */
    public Util.UIColor color;
    public byte red;
    public byte green;
    public byte blue;
    /** 模式 */
    public byte effect;
    public byte sensitivity;
    public byte rate;


    @Override
    public final int encodeTo(byte[] target, int offset) {
        BufProcessor b = new BufProcessor(target, offset);
        int startF = b.getWritePos();
        // The red, green and blue bytes are written; color itself is not.
        b.putByte(lightMode).putByte(groupId).putByte(delay).putByte(gradual).putByte(repeat)
                .putByte(red)
                .putByte(green)
                .putByte(blue)
                .putByte(effect).putByte(sensitivity)
                .putByte(rate);
        int endF = b.getWritePos();
        // Bytes written, which is always 11.
        return endF - startF;
    }

    @Override
    public final int decodeFrom(byte[] buf, int offset) {
        BufProcessor b = new BufProcessor(buf, offset);
        int startF = b.getReadPos();

        lightMode = b.getUnsignedByte();
        groupId = b.getUnsignedByte();
        delay = b.getUnsignedByte();
        gradual = b.getUnsignedByte();
        repeat = b.getUnsignedByte();
        // Masking with 0x0ff widens the byte to 0–255 before the shifts below, so 0x80 becomes 128
        // rather than -128.
        int r = b.getUnsignedByte() & 0x0ff;
        int g = b.getUnsignedByte() & 0x0ff;
        int bl = b.getUnsignedByte() & 0x0ff;
        int a = 0xff << 24 | r << 16 | g << 8 | bl;

        color = new Util.UIColor(a);
        red = (byte) r;
        green = (byte) g;
        blue = (byte) bl;
        effect = b.getUnsignedByte();
        sensitivity = b.getUnsignedByte();
        rate = b.getUnsignedByte();

        int endF = b.getReadPos();
        // Bytes consumed, which is 11 for a full record.
        return endF - startF;
    }
}
