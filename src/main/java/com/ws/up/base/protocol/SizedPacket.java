/*
 * Frames a body with a ShortValue header, sequence and interval ints, priority and retry bytes,
 * and a short length, followed by the body itself.
 */
package com.ws.up.base.protocol;

final public class SizedPacket extends ProtocolNode 
{
    public ShortValue header    = new ShortValue();
    public int        sequence;
    public int        interval;
    public byte       priority;
    public byte       retries;
    public short      length;    
    public ProtoPart  body;

    //-------------------------------------------------------------------------

    private byte[] scratch = new byte[256];
    
    @Override
    final public ProtocolNode writeFields(BufProcessor b) 
    {
        // The body is encoded once into the 256-byte scratch array only to learn its size, then
        // encoded again into the real buffer. Bodies must therefore encode to at most 256 bytes.
        this.length = (short)(this.body.encodeTo(scratch, 0));
        b
        .putFrame(this.header)
        .putInt(this.sequence)
        .putInt(this.interval)
        .putByte(this.priority)
        .putByte(this.retries)
        .putShort(this.length)
        .putPart(body);
        return this;
    }

    @Override
    final public ProtocolNode readFields(BufProcessor b) 
    {
        b.getFrame(this.header);
        this.sequence = b.getInt();
        this.interval = b.getInt();
        this.priority = b.getUnsignedByte();
        this.retries  = b.getUnsignedByte();
        // length is read from the wire, but the body is still decoded by its own rules rather than
        // limited to length bytes.
        this.length   = b.getUnsignedShort();
        b.getPart(this.body);
        return this;
    }

}
