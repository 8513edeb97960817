/*
 * Writes major, minor and body-type bytes followed by the body part. Decoding reads the three
 * bytes and, only when the body type is 0, creates a BytePair body and reads it.
 */
package com.ws.up.base.protocol;

final public class PacketHeader implements ProtoPart
{

    public        byte major = 3;
    public        byte minor = 1;
    public        byte bodyType = 0;
    public ProtoPart body = null;

    //-------------------------------------------------------------------------

    @Override
    public final int encodeTo(byte[] buffer, int offset)
    {
        BufProcessor b = new BufProcessor(buffer, offset);
        int start = b.getWritePos();
        b.putByte(major).putByte(minor).putByte(bodyType).putPart(body);
        return b.getWritePos() - start;
    }

    //-------------------------------------------------------------------------

    @Override
    public final int decodeFrom(byte[] buffer, int offset)
    {
        int start;
        BufProcessor b = new BufProcessor(buffer, offset);
        start = b.getReadPos();
        major = b.getByte();
        minor = b.getByte();
        bodyType = b.getByte();
        // For any other body type, body keeps whatever it held before. Only the three header bytes
        // then count in the returned size.
        switch (bodyType)
        {
            case 0:
                body = new BytePair();
                // The body starts right after the three header bytes and counts in the size.
                b.getPart(body);
                break;

            default:
                break;
        }
        return b.getReadPos() - start;
    }

}
