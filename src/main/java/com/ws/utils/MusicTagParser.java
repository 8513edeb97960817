/*
 * Builds a MusicInfo from a file path. Paths ending in ".mp3" (any case) get album, artist and
 * title from a valid ID3v1 tag read from the last 128 bytes. If that tag is absent, the info
 * carries only the path. A null path, one of 4 characters or fewer, any other suffix, or any
 * Throwable during parsing yields null.
 */
package com.ws.utils;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Parse music files and build MusicInfo automatically. Note that it may return null if not able to parse.
 */
public class MusicTagParser
{
    static final String LOG_TAG = MusicTagParser.class.getSimpleName();
    
    /**
     * 解析音乐文件
     * @param path
     * @return 可能返回 null
     */
    public static MusicInfo parse(String path)
    {
        MusicInfo info = null;
        // More than 4 characters are required, so a bare ".mp3" yields null.
        if (path != null && path.length() > 4)
        {
            String suffix = path.substring(path.length() - 4).toLowerCase(Locale.getDefault());
            try
            {
                info = new MusicInfo();
                info.path = path;
                if (suffix.endsWith(".mp3"))
                {
                    Id3v1Tag id3v1 = readId3v1(path);
                    if (id3v1 != null && id3v1.valid)
                    {
                        info.album = id3v1.album;
                        info.artist = id3v1.artist;
                        info.title = id3v1.title;
                    }
                }
                else
                {
                    // Other suffixes always end with null whatever the parser finds.
                    new Id3v2Parser(path).buildInfo();
                    info = null;
                }
            }
            catch (Throwable e)
            {
                Log.w(LOG_TAG, "Parse music info failed: " + path);
                e.printStackTrace();
                info = null;
            }
        }
        
        return info;
    }
    
    /**
     * Returns null on an I/O failure. A file shorter than 128 bytes gives a negative seek, which
     * throws IOException and so also yields null.
     */
    private static Id3v1Tag readId3v1(String path)
    {
        File file = new File(path);
        RandomAccessFile raf;
        try
        {
            raf = new RandomAccessFile(file, "r");
            
            byte[] buf = new byte[Id3v1Tag.ID3V1_BUF_SIZE];
            // Seeks to the last 128 bytes. For a 5000-byte file it reads bytes 4872 to 4999.
            raf.seek(raf.length() - buf.length);
            raf.read(buf);
            raf.close();
            
            return new Id3v1Tag(buf);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
}
