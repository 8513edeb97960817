/*
 * Parses the fixed 128-byte ID3v1 block found at the end of an MP3 into trimmed text fields and
 * three raw bytes. The constructor throws RuntimeException unless exactly 128 bytes are given.
 * When the first three bytes are not "TAG" (case-insensitive), valid is set to false and every
 * field keeps its empty default. MusicTagParser reads album, artist, title and valid directly.
 */
package com.ws.utils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * MP3 ID3v1.1 Parser from a data of 128 bytes size.
 */
public final class Id3v1Tag
{
    public static final int ID3V1_BUF_SIZE = 128; // bytes
    
    private static String CHARSET = "GB18030";
    

    /**
     * The charset is fixed once, when the class loads, from the default locale: Big5 for
     * Traditional Chinese, GB18030 for Chinese or China, ISO-8859-1 otherwise. A later change of
     * locale has no effect.
     */
    static
    {
        if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))
        {
            CHARSET = "Big5";
        }
        else if (Locale.getDefault().equals(Locale.CHINESE) || Locale.getDefault().equals(Locale.CHINA))
        {
            CHARSET = "GB18030";
        }
        else
        {
            CHARSET = "ISO-8859-1";
        }
    }
    
    private final String TAG_ID = "TAG";
    String              title   = "";
    String              artist  = "";
    String              album   = "";
    private String      year    = "";
    private String      comment = "";
    private byte        reservedByte;
    private byte        track;
    private byte        genre;
    boolean             valid = false;
    
    public Id3v1Tag()
    {
    }
    
    public Id3v1Tag(byte[] data)
    {
        if (data.length != ID3V1_BUF_SIZE)
        {
            throw new RuntimeException("Song data length invalid:" + data.length);
        }
        
        String id = new String(data, 0, 3);
        if (id.equalsIgnoreCase(TAG_ID))
        {
            valid = true;
        }
        else
        {
            valid = false;
            return;
        }
        
        // Fixed layout: title at bytes 3–32, artist at 33–62, album at 63–92, year at 93–96 and
        // comment at 97–124 (28 bytes). trim() also strips NUL padding, because it drops every
        // character at or below U+0020.
        try
        {
            title = new String(data, 3, 30, CHARSET).trim();
            artist = new String(data, 33, 30, CHARSET).trim();
            album = new String(data, 63, 30, CHARSET).trim();
            year = new String(data, 93, 4, CHARSET).trim();
            comment = new String(data, 97, 28, CHARSET).trim();
        }
        catch (UnsupportedEncodingException e)
        {
            // If the charset is unsupported, fields decoded before the failure keep their text,
            // the rest stay empty, and valid stays true.
            e.printStackTrace();
        }
        // In ID3v1.1 a zero at byte 125 marks byte 126 as the track number. Bytes are signed, so a
        // genre above 127 prints as a negative number.
        reservedByte = data[125];
        track = data[126];
        genre = data[127];
    }
    
    @Override
    public final String toString()
    {
        return "ID3v1Parser [TAG=" + "TAG" + ", title=" + title + ", artist=" + artist + ", album=" + album
               + ", year=" + year + ", comment=" + comment + ", reserved=" + reservedByte + ", track=" + track
               + ", genre=" + genre + ", valid=" + valid + "]";
    }
}
