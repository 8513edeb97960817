package com.ws.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * <b>Not ready for using, under dev!</b><br/>
 * MP3 ID3v2 Parser reading from the head of a file.
 */
public final class Id3v2Parser
{
    /**
     * Each instance reads into its own buffer, which its frames keep; only the first 128 KiB of a
     * file are examined.
     */
    private final byte[]          BUFFER              = new byte[1024 * 128];
    /**
     * A frame ID's position in this table is the position its frame takes in frames. Unset slots
     * stay null.
     */
    public static final String[]  FRAME_IDS           = new String[8];
    static
    {
        FRAME_IDS[0] = "TOPE"; // Artist
        FRAME_IDS[2] = "TIT2"; // Title
        FRAME_IDS[3] = "TIME"; // Document creation time
        FRAME_IDS[4] = "TYER"; // Year of the document
    }
    
    public Id3v2Header            header;
    public final Id3v2Frame[] frames;
    
    public Id3v2Parser(String path)
    {
        // Sized like FRAME_IDS so the indexes line up. All slots stay null when the path is
        // rejected or reading fails.
        this.frames = new Id3v2Frame[FRAME_IDS.length];
        
        // A null, short or non-.mp3 path leaves header null.
        if (path == null || path.length() < 4)
        {
            return;
        }
        String suffix = path.substring(path.length() - 4).toLowerCase(Locale.getDefault());
        if (!suffix.equals(".mp3"))
        {
            return;
        }
        
        RandomAccessFile raf = null;
        try
        {
            raf = new RandomAccessFile(path, "r");
            raf.seek(0);
            raf.read(BUFFER);
            // The tag header sits at the very start of the file and is 10 bytes long, so the first
            // frame begins at offset 10.
            this.header = new Id3v2Header(BUFFER, 0);
            this.parseFrames(BUFFER, 10);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (raf != null)
            {
                try
                {
                    raf.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Walks frames from fromIndex and stores the ones whose ID appears in FRAME_IDS.
     */
    private void parseFrames(byte[] buf, int fromIndex)
    {
        // Data that does not start with "ID3" has no frames to read.
        if (!this.header.isId3())
        {
            return;
        }

        int index = fromIndex;
        Id3v2Frame frame = new Id3v2Frame(buf, index);
        do
        {
            int id = 0;
            for (id = 0; id < FRAME_IDS.length; id++)
            {
                if (frame.isId(FRAME_IDS[id]))
                {
                    this.frames[id] = frame;
                    break;
                }
            }
            index += (int) frame.getEndOffset();
            // Stops once another 10-byte frame header would not fit in the buffer or within the
            // tag, whose size counts from the end of the 10-byte tag header.
            if (index + 10 < buf.length && (index + 10) < 10 + this.header.size)
            {
                if (id == FRAME_IDS.length)
                {
                    frame.parse(buf, index);
                }
                else
                {
                    frame = new Id3v2Frame(buf, index);
                }
            }
            else
            {
                break;
            }
        } while (true);
    }
    
    public final MusicInfo buildInfo()
    {
        if (this.header == null || !this.header.isId3())
        {
            return null;
        }
        
        MusicInfo info = new MusicInfo();
        if (this.frames[0] != null)
        {
            info.artist = this.frames[0].getText().trim();
        }
        if (this.frames[2] != null)
        {
            info.title = this.frames[2].getText().trim();
        }
        if (this.frames[4] != null)
        {
            info.year = this.frames[4].getText().trim();
        }
        return info;
    }
    
}
