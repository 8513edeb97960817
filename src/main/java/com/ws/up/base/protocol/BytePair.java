/*
 * Holds two bytes and writes them as two consecutive bytes through a BufProcessor built over the
 * buffer and offset. Decoding reads them straight from the array.
 */
package com.ws.up.base.protocol;

final public class BytePair implements ProtoPart
{

    public byte first  = 0;
    public byte second = 0;

    public BytePair()
    {
    }

    public BytePair(byte value1, byte value2)
    {
        this.first = value1;
        this.second = value2;
    }

    //-------------------------------------------------------------------------

    @Override
    final public int encodeTo(byte[] buffer, int offset)
    {
        BufProcessor b = new BufProcessor(buffer, offset);
        int start = b.getWritePos();
        b.putByte(this.first).putByte(this.second);
        return b.getWritePos() - start;
    }

    //-------------------------------------------------------------------------

    @Override
    final public int decodeFrom(byte[] buffer, int offset)
    {
        // Direct indexing means offset and offset+1 must lie inside the buffer. The returned size
        // is fixed at 2.
        this.first = buffer[offset  ];
        this.second= buffer[offset+1];
        return 2;
    }

}
