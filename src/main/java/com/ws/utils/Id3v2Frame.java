/*
 * Reads one ID3v2 frame header at an offset in a shared buffer: a 4-byte id, a 4-byte big-endian
 * size, 2 flag bytes, then the text-encoding byte that follows the header. getText decodes the
 * frame body after that encoding byte. parse can be called again to move the same instance to
 * another offset, and Id3v2Parser reuses frames this way.
 */
package com.ws.utils;

import java.io.UnsupportedEncodingException;

public final class Id3v2Frame
{
    /**
     * Indexes follow the ID3v2 text-encoding byte: 0 is ISO-8859-1, 1 is UTF-16 with BOM, 2 is
     * UTF-16BE and 3 is UTF-8.
     */
    public static final String[] ENCODINGS   = new String[] { "ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8" };
    private byte[] data;
    private int    offset    = 0;
    private int    encoding  = 1;
    
    public byte[]  idBytes   = new byte[4];
    public byte[]  sizeBytes = new byte[4];
    public byte[]  flags     = new byte[2];
    public String  id        = "";
    public long    size      = 0;
    
    public Id3v2Frame(byte[] buf, int from)
    {
        this.parse(buf, from);
    }

    public final String getText()
    {
        String text = "";
        if (this.data == null)
        {
            return "";
        }
        // Returns empty text when the body would pass the end of the buffer. For example, offset
        // 10 with size 20 needs a length of at least 40.
        if (this.data.length < this.offset + 10 + this.size)
        {
            return "";
        }
        if (this.size <= 1)
        {
            return "";
        }
        try
        {
            // Skips the 10-byte header and the encoding byte, so size-1 body bytes are decoded.
            text = new String(this.data, this.offset + 10 + 1, (int) (this.size - 1), ENCODINGS[this.encoding]);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
            text = "";
        }
        return text;
    }

    public final void parse(byte[] buf, int from)
    {
        // 解析 Frame
        this.data = buf;
        this.offset = from;
        if (this.data == null || this.data.length < 10)
        {
            return;
        }
        
        int index = this.offset;
        for (int i = 0; i < this.idBytes.length; this.idBytes[i] = this.data[index++], i++) ;
        this.id = new String(this.idBytes);
        
        this.size = 0;
        // Size is big-endian with 8 bits per byte, not syncsafe. Bytes 00 00 01 0A give (1<<8)|10
        // = 266.
        for (int i = 0; i < this.sizeBytes.length; this.sizeBytes[i] = this.data[index++], 
                this.size <<= 8, this.size |= (this.sizeBytes[i] & 0xFF), i++) ;
        this.flags[0] = this.data[index++];
        this.flags[1] = this.data[index++];
        
        // Falls back to UTF-16 when the encoding byte is past the buffer end or outside 0–3.
        this.encoding = 1;
        if (this.data.length >= this.offset + 10 + 1)
        {
            if (this.data[this.offset + 10] >= 0 && this.data[this.offset + 10] < ENCODINGS.length)
            {
                this.encoding = this.data[this.offset + 10];
            }
        }
    }

    public final boolean isId(String id)
    {
        return this.id.equals(id);
    }
    
    /**
     * 获取帧结束点的坐标
     * @return
     */
    public final long getEndOffset()
    {
        // Relative to the frame start: 10 header bytes plus the body. Callers add this to their
        // current index.
        return this.size + 10L;
    }
}
