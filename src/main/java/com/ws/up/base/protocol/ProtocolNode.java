package com.ws.up.base.protocol;

/**
 * A {@link ProtoPart} whose encoding and decoding is done by writing and reading
 * its fields through a {@link BufProcessor}.
 */
public abstract class ProtocolNode implements ProtoPart
{

    /** Data array, if given */
	protected byte[] data     = null;
	
	/** Position in data */
	protected int    position = -1;
	
    //-------------------------------------------------------------------------

    @Override
    final public int encodeTo(byte[] buffer, int offset) 
    {
        // The size is the write position before and after writeFields. Fields must therefore be
        // written through b to be counted.
        BufProcessor b = new BufProcessor(buffer, offset);
        int start = b.getWritePos();
        // Encode all fields from the underlying implementation
        this.writeFields(b);
        return b.getWritePos() - start;
    }

    //-------------------------------------------------------------------------

    /**
     * Writes the fields of the node to the given BufProcessor.
     * @return the {@link ProtocolNode} itself. 
     */
    abstract public ProtocolNode writeFields(BufProcessor b);

    //-------------------------------------------------------------------------

    @Override
    final public int decodeFrom(byte[] buffer, int offset) 
    {
        // The reported size covers only what readFields consumes through b. Subclasses must read
        // in the same order they write.
        BufProcessor b = new BufProcessor(buffer, offset);
        int start = b.getReadPos();
        // Decode all Fields from the underlying implementation
        this.readFields(b);
        return b.getReadPos() - start;        
    }

    //-------------------------------------------------------------------------

    /**
     * Reads the fields of the node from the given BufProcessor.
     * @return the {@link ProtocolNode} itself. 
     */
    abstract public ProtocolNode readFields(BufProcessor b);
    
}
