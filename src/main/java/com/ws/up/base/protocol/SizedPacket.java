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
        // The body is encoded twice: once into the 256-byte scratch array only to measure its
        // size, then into b.
        this.length = (short)(this.body.encodeTo(scratch, 0));
        b
        .putFrame(this.header)
        .putInt(this.sequence)
        .putInt(this.interval)
        .putByte((byte)this.priority)
        .putByte((byte)this.retries)
        .putShort((short)this.length)
        .putPart(body);
        return this;
    }

    @Override
    final public ProtocolNode readFields(BufProcessor b) 
    {
        b.getFrame(this.header);
        this.sequence = b.getInt();
        this.interval = b.getInt();
        this.priority = (byte)b.getUnsignedByte();
        this.retries  = (byte)b.getUnsignedByte();
        // length is stored but does not bound the body decoding that follows.
        this.length   = (short)b.getUnsignedShort();
        b.getPart(this.body);
        return this;
    }

}
