package com.ws.up.frame.devices.slaves;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtocolNode;

import java.io.UnsupportedEncodingException;

public final class SlaveName extends ProtocolNode {

    /**
     * Until a valid name is set, this encodes as length 1 followed by the one byte of the initial
     * array.
     */
    private byte length = 1;

    private byte[] bytes = new byte[length];

    public SlaveName(String s) {
        setName(s);
    }

    /**
     * 需要判断name是否合法
     *
     * @param s slave name
     *
     * @return 是否成功设置名字
     */
    private boolean setName(String s) {
        // must check the len, no more than 16 bytes
        byte[] temp = null;

        if (s != null) {
            try {
                temp = s.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // never should happen, there must be some coding issue
                temp = null;
            }
        }

        // A null name, an empty name or one over 16 UTF-8 bytes is rejected and the previous bytes
        // are kept; the constructor ignores the result.
        if (temp == null || temp.length <= 0 || temp.length > 16) {
            return false;
        } else {
            bytes = temp;
            // At most 16, so the cast to byte always fits.
            length = (byte) temp.length;
            return true;
        }
    }

    @Override
    public final ProtocolNode writeFields(BufProcessor b) {
        b.putByte(length).putBytes(bytes);
        return this;
    }

    @Override
    public final ProtocolNode readFields(BufProcessor b) {
        length = b.getUnsignedByte();
        // The array is sized by the length just read, so exactly that many bytes are consumed.
        bytes = new byte[length];
        b.getBytes(bytes);
        return this;
    }
}
