/*
 * Decodes the 10-byte ID3v2 tag header from the start of buf: the "ID3" marker, major version,
 * revision, flags and the tag size.
 */
package com.ws.utils;

public final class Id3v2Header
{
    public byte[] idBytes   = new byte[3];
    public byte[] sizeBytes = new byte[4];
    public String  id        = "";
    public byte    majorVersion;
    public byte    revision;
    public byte flags;
    public long    size      = 0;
    
    public Id3v2Header(byte[] buf, int from)
    {
        if (buf == null || buf.length < 10)
        {
            return;
        }
        int index = 0;
        for (int i = 0; i < this.idBytes.length; this.idBytes[i] = buf[index++], i++) ;
        this.id = new String(this.idBytes);
        this.majorVersion = buf[index++];
        this.revision = buf[index++];
        this.flags = buf[index++];
        
        // Syncsafe size, 7 low bits per byte. Bytes 00 00 02 01 give (2<<7)|1 = 257.
        for (int i = 0; i < this.sizeBytes.length; this.sizeBytes[i] = buf[index++], this.size <<= 7, this.size |= (this.sizeBytes[i] & 127), i++) ;
    }

    public final boolean isId3()
    {
        return "ID3".equals(this.id);
    }
}
