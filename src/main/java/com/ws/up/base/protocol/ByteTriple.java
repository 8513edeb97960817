/*
 * Holds three bytes that are written and read in the order first, second, third, through a
 * BufProcessor built over the buffer and offset. Each method returns how far that processor's
 * position moved.
 */
package com.ws.up.base.protocol;

final public class ByteTriple implements ProtoPart
{

    /**
     * first starts at 1 and neither constructor sets it, so only decodeFrom changes it.
     */
    public byte first  = 1;
    public byte second = 0;
    public byte third  = 0;

    public ByteTriple() {}

    public ByteTriple(byte skin, byte subid)
    {
        this.second = skin;
        this.third = subid;
    }

    //-------------------------------------------------------------------------

    @Override
    final public int encodeTo(byte[] buffer, int offset)
    {
        BufProcessor b = new BufProcessor(buffer, offset);
        int start = b.getWritePos();
        b.putByte(this.first).putByte(this.second).putByte(this.third);
        return b.getWritePos() - start;
    }

    //-------------------------------------------------------------------------

    @Override
    final public int decodeFrom(byte[] buffer, int offset)
    {
        BufProcessor b = new BufProcessor(buffer, offset);
        int start = b.getReadPos();
        // Each read advances the read position by one, so the size returned below is the number of
        // bytes consumed.
        this.first = (byte)(b.getUnsignedByte());
        this.second= (byte)(b.getUnsignedByte());
        this.third = (byte)(b.getUnsignedByte());
        return b.getReadPos() - start;
    }

}
